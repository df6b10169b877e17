package com.cyretro.amis.data.entities.timesheet

/**
 * Both the date and employee ID start null until the caller sets them.
 */
data class TimeAttendanceHistoryParam (
    var DateTimeKeeping: String? = null,
    var EmployeeID: Int? = null
)
