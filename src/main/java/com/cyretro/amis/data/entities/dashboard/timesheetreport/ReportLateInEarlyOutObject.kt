/*
 * Carries one row of the late-in/early-out statistics, filled by Gson from JSON keys such as
 * EmployeeID, OrganizationUnitName and Total, describing either an organization unit or an
 * employee according to Type.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
/**
 * Every property has a default value, so a no-argument constructor exists; TotalString has no
 * SerializedName, so Gson matches it to the JSON key spelled exactly TotalString.
 */
data class ReportLateInEarlyOutObject(
    @SerializedName("EmployeeID") var employeeID: Int?= null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID:  Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName:  String? = null,
    @SerializedName("Total") var total : Double? = null,
    @SerializedName("Type") var type : Int? = null, //( 0: ĐVT, 1: NV)
    var TotalString : String?  = null,
)
