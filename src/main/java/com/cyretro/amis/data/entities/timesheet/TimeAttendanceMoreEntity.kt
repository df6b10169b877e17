/*
 * Wraps a single optional ETimeSheetMore value, which defaults to null.
 */
package com.cyretro.amis.data.entities.timesheet

import com.cyretro.amis.data.enums.ETimeSheetMore

data class TimeAttendanceMoreEntity (
    var type: ETimeSheetMore? = null
)
