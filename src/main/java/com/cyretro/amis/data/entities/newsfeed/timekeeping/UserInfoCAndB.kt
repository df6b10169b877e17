/*
 * Holds one employee's profile as the server sends it: codes, names, contact data, and the ids and
 * names of the job position, job title and organization unit.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class UserInfoCAndB(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("MISACode") var mISACode: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null
)
