package com.cyretro.amis.data.entities.timesheet

/**
 * Holds one check time as an unparsed string; it starts null.
 */
data class TimeAttendanceHistory(
    var CheckTime: String?= null
)
