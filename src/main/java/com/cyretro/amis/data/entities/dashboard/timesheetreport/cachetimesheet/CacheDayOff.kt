package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

/**
 * ListAttendanceType starts as an empty list rather than null but stays nullable; every other
 * field defaults to null.
 */
data class CacheDayOff(
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var AttendanceType: String? = null,
    var ListAttendanceType: ArrayList<AttendanceType>? = ArrayList(),
    var DateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var OptionLeaveTheMost: Int? = null,
    var NumberLeaveTheMost: Int? = null,
    var Quantity: Int? = null
)
