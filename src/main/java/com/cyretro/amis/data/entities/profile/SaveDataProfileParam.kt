package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * Saves one group of the employee's profile: the employee's master fields, the changed field
 * values (dataGroup) and the record state; avatarID carries an uploaded avatar.
 */
class SaveDataProfileParam(
    @SerializedName("AvatarID") var avatarID: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("DataGroup") var dataGroup: ArrayList<Any>? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("IsUpdateAvatar") var isUpdateAvatar: Boolean? = null,
    @SerializedName("UserID") var userID: String? = null
)
