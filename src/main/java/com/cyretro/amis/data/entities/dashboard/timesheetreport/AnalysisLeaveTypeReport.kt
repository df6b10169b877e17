package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * No defaults or nulls: every field must be supplied when constructing this report.
 */
data class AnalysisLeaveTypeReport(
    var AttendanceTypeID: Int,
    var AttendanceTypeName: String,
    var AttendanceTypeName_EN: String,
    var Total: Int,
)
