package com.cyretro.amis.data.enums

import com.cyretro.amis.R

/**
 * Days of the week a late-in/early-out application applies to; the codes are joined with "; ".
 */
enum class EDaySelectionApply(val code: Int, val title: Int) {
    MON_DAY(2, R.string.day_monday),
    TUES_DAY(3, R.string.day_tuesday),
    WEDNES_DAY(4, R.string.day_wednesday),
    THURS_DAY(5, R.string.day_thursday),
    FRI_DAY(6, R.string.day_friday),
    SATUR_DAY(7, R.string.day_saturday),
    SUN_DAY(8, R.string.day_sunday)
}
