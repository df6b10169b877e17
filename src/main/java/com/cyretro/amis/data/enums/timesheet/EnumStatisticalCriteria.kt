/*
 * Lists the late-in/early-out report criteria, each with an ID and a string resource. IDs 1 to 3
 * count occurrences and IDs 4 to 6 count minutes.
 */
package com.cyretro.amis.data.enums.timesheet

import com.cyretro.amis.R

/**
 * What the late-in/early-out report counts.
 */
enum class EnumStatisticalCriteria(val statisticalID: Int, val statisticalName: Int) {
    /**
     * Within each group of three, the first criterion covers both late-in and early-out, and the
     * next two cover each one alone.
     */
    TimesLateInEarlyOut(1, R.string.enum_statistical_criteria_times_late_in_early_out),
    TimesLateIn(2, R.string.enum_statistical_criteria_times_late_in),
    TimesEarlyOut(3, R.string.enum_statistical_criteria_times_early_out),
    MinuteLateInEarlyOut(4, R.string.enum_statistical_criteria_minute_late_in_early_out),
    MinuteLateIn(5, R.string.enum_statistical_criteria_minute_late_in),
    MinuteEarlyOut(6, R.string.enum_statistical_criteria_minute_early_out)
}
