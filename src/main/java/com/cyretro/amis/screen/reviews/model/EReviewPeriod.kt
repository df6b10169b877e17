package com.cyretro.amis.screen.reviews.model

/**
 * Which review list a review period is opened from: my own review, a review of a colleague, or an
 * approval.
 */
enum class EReviewPeriod {
    MY_REVIEW,
    I_REVIEW,
    I_APPROVE
}
