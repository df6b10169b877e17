/*
 * Holds one resource record read from JSON by Gson, with nested lists of ProcessExecutionRelate
 * and Resource entries and an optional ProcessSteps string.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class DataResource(
    @SerializedName("CreatedBy") val createdBy: Any,
    val CreatedByUserID: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("EditVersion") val editVersion: Any,
    val Email: String,
    @SerializedName("EmployeeCode") val employeeCode: String,
    @SerializedName("FullName") val fullName: String,
    val IsHadResource: Boolean,
    @SerializedName("JobPositionID") val jobPositionID: String,
    @SerializedName("JobPositionName") val jobPositionName: String,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    val ModifiedByUserID: String,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("OfficeEmail") val officeEmail: Any,
    @SerializedName("OldData") val oldData: Any,
    @SerializedName("OrganizationPath") val organizationPath: String,
    @SerializedName("OrganizationUnitID") val organizationUnitID: String,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String,
    val PassWarningCode: Any,
    val ProcessExecutionRelate: List<ProcessExecutionRelate>,
    @SerializedName("ProcessSteps") var processSteps: String ? = null,
    val ResourceID: String,
    val ResourceType: Int,
    @SerializedName("Resources") val resources: List<Resource>,
    @SerializedName("State") val state: Int,
    @SerializedName("Status") val status: Int,
    @SerializedName("TenantID") val tenantID: String,
    @SerializedName("UserID") val userID: String
)
