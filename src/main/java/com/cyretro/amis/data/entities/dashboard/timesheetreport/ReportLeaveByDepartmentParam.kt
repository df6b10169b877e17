package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * All fields default to null except Inactive, which starts false.
 */
data class ReportLeaveByDepartmentParam(
    var OrganizationUnitID: Int? = null,
    var Quantity: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var AttendanceType: String? = null,
    var OrganizationUnitName: String? = null,
    var Inactive: Boolean? = false,
    var IsReload: Boolean? = null
)
