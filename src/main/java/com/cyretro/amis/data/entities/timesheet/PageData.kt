/*
 * One row of a paged list: the employee (ID, FullName, position, unit), an AttendanceTypeName, a
 * FromDate to ToDate span as text, and a SubstituteName.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class PageData(
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("SubstituteName") var substituteName: String? = null,
    @SerializedName("ToDate") var toDate: String? = null
)
