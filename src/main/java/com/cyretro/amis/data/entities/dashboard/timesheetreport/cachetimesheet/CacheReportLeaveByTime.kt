package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Cache báo cáo phép năm theo time
 */
data class CacheReportLeaveByTime(
    var FromDate: String? = null,
    var ToDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var DateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currentViewBy: ViewByObject? = null
)
