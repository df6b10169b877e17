/*
 * Who performs a review, each with a fixed integer code.
 */
package com.cyretro.amis.data.entities.review.detailapproval

enum class ETargetReview(val value: Int) {
    SELF_ASSESSMENT(1),
    PEER_REVIEW(2),
    REVIEW_MANAGEMENT(3)
}
