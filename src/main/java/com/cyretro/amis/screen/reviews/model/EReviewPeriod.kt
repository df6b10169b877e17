package com.cyretro.amis.screen.reviews.model

/**
 * Which review list a review period is opened from: my own review, a review of a colleague, or an
 * approval.
 */
enum class EReviewPeriod(val type: Int) {
    MY_REVIEW(1),
    I_REVIEW(2),
    I_APPROVE(3)
}
