package com.cyretro.amis.data.entities.timesheet

/**
 * All fields default to null, so a missing TotalLeave stays null.
 */
data class LeaveDetailEntity(
    var AttendanceTypeID: Int? = null,
    var AttendanceTypeName: String? = null,
    var AttendanceTypeName_EN: String? = null,
    var TotalLeave: Double? = null
)
