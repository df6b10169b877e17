package com.cyretro.amis.data.enums.timesheet

/**
 * Kind of timesheet report on the dashboard.
 */
enum class EnumTimeSheetReportType(val type: Int) {
    REPORT_LATE_IN_EARLY_OUT(1),
    REPORT_DAY_OFF(2),
    REPORT_FREQUENCY(3),
    REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT(4)
}
