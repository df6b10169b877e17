/*
 * Holds one employee record as Gson reads it: tenant and employee identity, several name fields,
 * position, organisation unit, contact numbers and email, and a state code.
 */
package com.cyretro.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

/**
 * The name comes in three forms (employeeName, fullName, userName), the position in two
 * (employeePosition, jobPositionName), the organisation unit as text, id and name, and the phone
 * as mobile and phoneNumber. Each maps to its own JSON key, and none is filled from another.
 */
class EmployeeMissionAllowancesEntity(
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Code") var code: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("EmployeePosition") var employeePosition: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("MISACode") var mISACode: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("OrganizationUnit") var organizationUnit: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PhoneNumber") var phoneNumber: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null
)
