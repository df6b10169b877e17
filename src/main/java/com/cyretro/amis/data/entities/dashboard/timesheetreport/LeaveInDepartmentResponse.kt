package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * All fields are non-null with no defaults; TotalLeave is Double, allowing fractional totals.
 */
data class LeaveInDepartmentResponse(
    var OrganizationUnitName  : String,
    var ShortCutName          : String,
    var TotalLeave            : Double
)
