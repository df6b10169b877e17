/*
 * Maps each approval review filter option to its integer code.
 */
package com.cyretro.amis.data.entities.review.addreview

enum class EApprovalReview(val value: Int) {
    ALL(1),
    APPROVED(2),
    PENDING(1),
    REJECTED(4),
}
