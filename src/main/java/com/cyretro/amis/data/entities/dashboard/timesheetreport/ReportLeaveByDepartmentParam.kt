/*
 * Carries the filter for a leave report by organization unit: the unit id and name, a date range,
 * an attendance type, a quantity and reload flags, each mapped by Gson to its annotated key.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
data class ReportLeaveByDepartmentParam(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("Quantity") var quantity: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("AttendanceType") var attendanceType: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var Inactive: Boolean? = false,
    @SerializedName("IsReload") var isReload: Boolean? = null,
    @SerializedName("IsDraftFirst") var isDraftFirst: Boolean? = null
)
