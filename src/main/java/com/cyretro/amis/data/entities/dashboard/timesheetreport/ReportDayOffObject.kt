package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * TotalLeave is a Double, so fractional totals fit; every field may be null.
 */
data class ReportDayOffObject(
    var EmployeeName: String? = null,
    var TotalLeave: Double? = null,
    var OrganizationUnitName: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null,
)
