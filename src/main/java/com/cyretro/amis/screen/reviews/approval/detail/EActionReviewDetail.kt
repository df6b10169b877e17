package com.cyretro.amis.screen.reviews.approval.detail

/**
 * enum action review detail
 */
enum class EActionReviewDetail {
    /**
     * These values tell onSuccessCallApiAction which action completed.
     */
    REJECT,
    APPROVAL,
    FORWARD
}
