package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

/**
 * Cache báo cáo phép năm theo phòng ban
 */
data class CacheReportLeaveByDepartment (
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var AttendanceType: String? = null,
    var ListAttendanceType: ArrayList<AttendanceType>? = arrayListOf(),
    var DateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var Quantity: Int? = null
)
