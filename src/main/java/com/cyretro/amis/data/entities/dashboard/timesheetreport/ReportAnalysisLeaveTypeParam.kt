package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * Every field is nullable; only DisplayValue (30) and Inactive (false) start non-null.
 */
data class ReportAnalysisLeaveTypeParam(
    var OrganizationUnitID: Int? = null,
    var DisplayValue : Int? = 30,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var OrganizationUnitName: String? = null,
    var Inactive: Boolean? = false,
    var IsReload: Boolean? = null,
)
