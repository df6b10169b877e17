package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Every field defaults to null, so an empty instance is valid; equality compares all six fields.
 */
data class CacheFrequency(
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var DateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currentViewBy: ViewByObject? = null,
)
