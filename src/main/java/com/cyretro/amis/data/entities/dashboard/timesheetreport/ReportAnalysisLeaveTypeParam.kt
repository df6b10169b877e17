/*
 * Holds the filters for a leave-type analysis request, which Gson writes under the PascalCase keys
 * in each annotation.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
/**
 * DisplayValue and Inactive have no annotation, so Gson keys them by property name; they start at
 * 30 and false rather than null.
 */
data class ReportAnalysisLeaveTypeParam(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var DisplayValue : Int? = 30,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var Inactive: Boolean? = false,
    @SerializedName("IsReload") var isReload: Boolean? = null,
    @SerializedName("IsDraftFirst") var isDraftFirst: Boolean? = null,
    @SerializedName("IsDashboard") var isDashboard: Boolean? = null,
)
