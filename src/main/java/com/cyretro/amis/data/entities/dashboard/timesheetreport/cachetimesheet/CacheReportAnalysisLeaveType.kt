/*
 * Holds a from and to date as strings, an organization unit ID, a date-type name and a current
 * OrganizationTimeSheetEntity, all nullable and mutable.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

/**
 * Dates come before the unit ID here, which matters only for positional construction and
 * componentN destructuring, not for Gson's JSON keys.
 */
data class CacheReportAnalysisLeaveType(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("DateTypeName") var dateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
)
