/*
 * Lists reason categories, each with a numeric code and a string resource id for its label; enumOf
 * maps a code back to its category.
 */
package com.cyretro.amis.screen.nps

import com.cyretro.amis.R

enum class ReasonTypeEnum(val value: Int,  val resource: Int) {
    ReasonOther(0,  R.string.nps_reason_other),
    ProductNotGood(1,  R.string.nps_reason_not_meet_the_need),
    ProductError(2,  R.string.nps_reason_a_lot_of_bug),
    SupportServiceNotGood(3,  R.string.nps_reason_bad_support),
    HighPrice(4,  R.string.nps_reason_expensive),
    UseConvenient(5,  R.string.nps_reason_utility),
    SlowProcessingSpeed(6,  R.string.nps_reason_slow_process),
    SecurityNotGood(7,  R.string.nps_reason_bad_software);

    companion object {
        /**
         * Scans values in declaration order; a null or unknown code, such as 9, falls back to
         * ReasonOther, the same result as code 0.
         */
        fun enumOf(codeInt: Int?): ReasonTypeEnum {
            values().forEach { t ->
                if (codeInt != null && t.value == codeInt) {
                    return t
                }
            }
            return ReasonOther

        }
    }
}
