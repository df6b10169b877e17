/*
 * Pairs three review perspectives with integer values 1 to 3.
 */
package com.cyretro.amis.screen.reviews.ireview.enum_

enum class PersonReviewEnum(val value: Int) {
    I_REVIEW(1),
    COLLEAGUE_REVIEW(2),
    MANAGER_REVIEW(3)
}
