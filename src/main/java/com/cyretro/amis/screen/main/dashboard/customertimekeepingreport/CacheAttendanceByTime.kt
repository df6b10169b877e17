/*
 * Holds mutable filter choices: a time range that defaults to this month, an optional attendance
 * type and organization unit, and reportBy, which defaults to 1.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import com.cyretro.amis.common.TimeFilterEnum

data class CacheAttendanceByTime(
    var timeFilterEnum: TimeFilterEnum = TimeFilterEnum.THIS_MONTH,
    var attendanceType: String? = null,
    var organizationUnitId: String? = null,
    var organizationUnitName: String? = null,
    var reportBy: Int = 1
)
