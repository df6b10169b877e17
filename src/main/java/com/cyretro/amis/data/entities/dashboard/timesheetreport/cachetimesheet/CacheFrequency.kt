/*
 * Holds an organization unit ID, from and to dates kept as strings, a date-type name, and a
 * current OrganizationTimeSheetEntity and ViewByObject, all mutable and nullable.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Only the first four properties carry explicit JSON keys; currentUnit and currentViewBy fall back
 * to Gson's configured field naming.
 */
data class CacheFrequency(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("DateTypeName") var dateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currentViewBy: ViewByObject? = null,
)
