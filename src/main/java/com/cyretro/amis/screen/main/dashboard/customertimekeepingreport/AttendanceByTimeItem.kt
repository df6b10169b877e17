package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

/**
 * Every field has a default, so a no-argument constructor exists.
 */
data class AttendanceByTimeItem(
    var TimeValue: String = "",
    var TotalLeave: Double  = 0.0
)
