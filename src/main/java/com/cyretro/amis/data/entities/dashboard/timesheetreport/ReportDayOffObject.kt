/*
 * Holds one row of a day-off report, read by Gson from PascalCase keys; a key missing from the
 * response leaves its property null.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
/**
 * totalLeave is a Double, so fractional leave totals fit.
 */
data class ReportDayOffObject(
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
)
