/*
 * Holds one employee's time-attendance record as Gson reads it from JSON. Annotated fields bind to
 * the named JSON keys. IsWorkingShift and PassWarningCode have no annotation, so Gson matches them
 * by their field names exactly as written. Fields typed Any take whatever value Gson builds for
 * that key.
 */
package com.cyretro.amis.data.entities.timeattendancemanager

import com.google.gson.annotations.SerializedName
/**
 * jobPositionName is the only mutable and the only nullable property. It defaults to null, so
 * Kotlin callers may omit it and set it later.
 */
data class TimeAttendanceRemoteEntity(
    @SerializedName("CreatedBy") val createdBy: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("EditVersion") val editVersion: Any,
    @SerializedName("EmployeeCode") val employeeCode: String,
    @SerializedName("EmployeeID") val employeeID: Int,
    @SerializedName("EmployeeName") val employeeName: Any,
    @SerializedName("FullName") val fullName: String,
    val IsWorkingShift: Boolean,
    @SerializedName("ModifiedBy") val modifiedBy: Any,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("OldData") val oldData: Any,
    @SerializedName("OrganizationUnitID") val organizationUnitID: Int,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String,
    val PassWarningCode: Any,
    @SerializedName("State") val state: Int,
    @SerializedName("TenantID") val tenantID: String,
    @SerializedName("Timekeeping") val timekeeping: Any,
    @SerializedName("JobPositionName") var jobPositionName: String? = null
)
