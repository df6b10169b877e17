package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * The employee's master record in the profile (read from the layout's raw master data).
 */
class MasterData(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null
)
