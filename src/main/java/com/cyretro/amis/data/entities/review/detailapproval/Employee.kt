/*
 * Holds one employee record that Gson fills from JSON; properties typed Any keep whatever JSON
 * shape arrives, such as a number, string, map or list.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.annotations.SerializedName
/**
 * PeerIDs and PeerNames lack annotations, so Gson matches them by property name.
 */
data class Employee(
    @SerializedName("ApproveID") val approveID: Any,
    @SerializedName("ApproveName") val approveName: Any,
    @SerializedName("EmployeeCode") val employeeCode: String,
    @SerializedName("EmployeeID") val employeeID: Int,
    @SerializedName("FullName") val fullName: String,
    @SerializedName("JobPositionID") val jobPositionID: Int,
    @SerializedName("JobPositionName") val jobPositionName: String,
    val PeerIDs: Any,
    val PeerNames: Any,
    @SerializedName("ReportToIDs") val reportToIDs: Any,
    @SerializedName("ReportToNames") val reportToNames: Any,
    @SerializedName("Status") val status: Int,
    @SerializedName("TenantID") val tenantID: String
)
