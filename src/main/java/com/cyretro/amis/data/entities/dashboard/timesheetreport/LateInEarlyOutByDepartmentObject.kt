package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * Every field defaults to null, so readers must handle a missing TotalValue.
 */
data class LateInEarlyOutByDepartmentObject(
    var TotalValue: Double? = null,
    var OrganizationUnitName: String? = null,
    var ShortCutName: String? = null
)
