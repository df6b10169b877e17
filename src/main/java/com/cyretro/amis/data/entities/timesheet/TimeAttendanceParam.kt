package com.cyretro.amis.data.entities.timesheet

/**
 * Param chấm công
 */
data class TimeAttendanceParam(
    var CustomParam: TimeAttendanceCustomParam? = null,
    var PageIndex: Int? = 1,
    var PageSize: Int = 10
)
