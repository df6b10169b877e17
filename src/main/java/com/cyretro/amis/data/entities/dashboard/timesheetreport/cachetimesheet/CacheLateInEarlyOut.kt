package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Fields are mutable and feed equals and hashCode, so changing one alters the hash of a stored
 * key.
 */
data class CacheLateInEarlyOut(
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var DateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currenViewBy: ViewByObject? = null,
    var OptionLimitDisplay: Int? = null,
    var NumberLateEarly: Int? = null,
    var TotalEmployee: Int? = null,
)
