/*
 * Maps code 0 or 1 to the employee-review step being off or on; enumOf gives OFF_EMPLOYEE_REVIEW
 * for null or unknown codes.
 */
package com.cyretro.amis.screen.reviews.ireview.enum_

enum class ReportStepEnum(val code: Int) {
    OFF_EMPLOYEE_REVIEW(0),
    ON_EMPLOYEE_REVIEW(1);

    companion object {
        val DEFAULT = OFF_EMPLOYEE_REVIEW

        fun enumOf(code: Int?): ReportStepEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return OFF_EMPLOYEE_REVIEW
        }
    }
}
