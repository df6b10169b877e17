/*
 * Tab kinds for the review-result screen, each tied to a title resource.
 */
package com.cyretro.amis.screen.reviews.result.main

import com.cyretro.amis.R

/**
 * The string field holds a string resource id, which is used both for the tab text and for the
 * page title.
 */
enum class ETabMainReview(val string: Int) {
    MINE(R.string.of_me),
    RATE(R.string.review_rate),
    APPROVAL(R.string.approve2)
}
