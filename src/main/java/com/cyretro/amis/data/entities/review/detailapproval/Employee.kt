package com.cyretro.amis.data.entities.review.detailapproval

/**
 * Fields typed Any accept whatever the payload holds, so callers must check the runtime type
 * before use.
 */
data class Employee(
    val ApproveID: Any,
    val ApproveName: Any,
    val EmployeeCode: String,
    val EmployeeID: Int,
    val FullName: String,
    val JobPositionID: Int,
    val JobPositionName: String,
    val PeerIDs: Any,
    val PeerNames: Any,
    val ReportToIDs: Any,
    val ReportToNames: Any,
    val Status: Int,
    val TenantID: String
)
