package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

/**
 * Every field defaults to null, so readers must handle each one being absent.
 */
data class CacheReportAnalysisLeaveType(
    var FromDate: String? = null,
    var ToDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var DateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
)
