package com.cyretro.amis.data.enums

/**
 * Unit a timesheet summary is counted in.
 */
enum class ETimeSheetSummaryType(val code: Int) {
    DAY(1),
    HOUR(2),
    SHIFT(3)
}
