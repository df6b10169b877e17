/*
 * Holds one timekeeping-manager settings record read from JSON. Annotated properties take the key
 * named in @SerializedName, and unannotated ones take their own name. Properties typed Any accept
 * any JSON value, so readers must check the runtime type before using them.
 */
package com.cyretro.amis.data.entities.timeattendancemanager

import com.google.gson.annotations.SerializedName
/**
 * Unannotated properties such as ManageType match only a JSON key spelled exactly the same, and
 * there are no default values to fill keys that are missing.
 */
data class SettingTimekeepingManager(
    @SerializedName("CreatedBy") val createdBy: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("EditVersion") val editVersion: Any,
    @SerializedName("EmployeeCode") val employeeCode: Any,
    @SerializedName("EmployeeID") val employeeID: Int,
    @SerializedName("FullName") val fullName: Any,
    @SerializedName("IsQrCode") val isQrCode: Boolean,
    @SerializedName("JobPositionID") val jobPositionID: Any,
    @SerializedName("JobPositionName") val jobPositionName: Any,
    val ManageData: Any,
    val ManageEmployeeID: Any,
    val ManageName: Any,
    val ManageOrganizationUnitID: String,
    val ManageType: Boolean,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("OldData") val oldData: Any,
    @SerializedName("OrganizationUnitID") val organizationUnitID: Int,
    @SerializedName("OrganizationUnitName") val organizationUnitName: Any,
    val PassWarningCode: Any,
    @SerializedName("State") val state: Int,
    @SerializedName("TenantID") val tenantID: String,
    val TimeKeepingManagerID: Int
)
