package com.cyretro.amis.screen.reviews.approval.detail

/**
 * validation errors shown when approving a review
 */
enum class EValidate{
    /**
     * These values tell showMessageValidateApproval which input check failed.
     */
    COMMENT,
    CONCLUSION
}
