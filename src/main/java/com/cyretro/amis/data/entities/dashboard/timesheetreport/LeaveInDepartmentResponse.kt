/*
 * One department's leave total for a timesheet report, filled by Gson from the annotated JSON
 * keys.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
data class LeaveInDepartmentResponse(
    @SerializedName("OrganizationUnitName") var organizationUnitName  : String,
    @SerializedName("ShortCutName") var shortCutName          : String,
    @SerializedName("TotalLeave") var totalLeave            : Double
)
