/*
 * Maps status codes 1 to 3 to review states; enumOf returns NO_SEND for null or unmatched codes,
 * like DEFAULT.
 */
package com.cyretro.amis.screen.reviews.ireview.enum_

enum class EmployeeReviewStatusEnum(val code: Int) {
    NO_SEND(1),
    SENT(2),
    COMPLETED(3);

    companion object {
        val DEFAULT = NO_SEND

        fun enumOf(code: Int?): EmployeeReviewStatusEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return NO_SEND
        }

    }
}
