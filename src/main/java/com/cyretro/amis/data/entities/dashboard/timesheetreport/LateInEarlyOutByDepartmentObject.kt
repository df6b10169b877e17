/*
 * One department's late-in and early-out total for a timesheet report, read by Gson.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
/**
 * Every field defaults to null.
 */
data class LateInEarlyOutByDepartmentObject(
    @SerializedName("TotalValue") var totalValue: Double? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ShortCutName") var shortCutName: String? = null
)
