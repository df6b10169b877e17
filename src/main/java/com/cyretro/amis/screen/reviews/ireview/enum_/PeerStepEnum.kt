/*
 * Maps code 0 or 1 to the colleague-review step being off or on; enumOf gives OFF_COLLEAGUE_REVIEW
 * for null or unknown codes.
 */
package com.cyretro.amis.screen.reviews.ireview.enum_

enum class PeerStepEnum(val code: Int) {
    OFF_COLLEAGUE_REVIEW(0),
    ON_COLLEAGUE_REVIEW(1);

    companion object {
        val DEFAULT = OFF_COLLEAGUE_REVIEW

        fun enumOf(code: Int?): PeerStepEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return OFF_COLLEAGUE_REVIEW
        }
    }
}
