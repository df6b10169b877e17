package com.cyretro.amis.data.entities.timesheet

/**
 * Nullable fields with null defaults: absent numbers read as null, not zero.
 */
data class ListAttendanceChild(
    var AttendanceTypeName: String? = null,
    var AttendanceTypeName_EN: String? = null,
    var TotalLeave: Double? = null,
    var SalaryRate: Double? = null,
    var LeaveDay: Double? = null
)
