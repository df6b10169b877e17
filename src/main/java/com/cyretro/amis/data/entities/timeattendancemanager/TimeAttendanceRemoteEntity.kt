package com.cyretro.amis.data.entities.timeattendancemanager

/**
 * Only JobPositionName is mutable and defaults to null; changing it alters equals and hashCode.
 */
data class TimeAttendanceRemoteEntity(
    val CreatedBy: Any,
    val CreatedDate: String,
    val EditVersion: Any,
    val EmployeeCode: String,
    val EmployeeID: Int,
    val EmployeeName: Any,
    val FullName: String,
    val IsWorkingShift: Boolean,
    val ModifiedBy: Any,
    val ModifiedDate: String,
    val OldData: Any,
    val OrganizationUnitID: Int,
    val OrganizationUnitName: String,
    val PassWarningCode: Any,
    val State: Int,
    val TenantID: String,
    val Timekeeping: Any,
    var JobPositionName: String? = null
)
