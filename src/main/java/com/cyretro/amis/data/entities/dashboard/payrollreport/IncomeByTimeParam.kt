package com.cyretro.amis.data.entities.dashboard.payrollreport

/**
 * Income-by-time filter. Every field defaults to null except the two Inactive flags, which default
 * to false.
 */
data class IncomeByTimeParam(
    var FromDate: String? = null,
    var InactiveJobPosition: Boolean = false,
    var InactiveOrganizationUnit: Boolean = false,
    var JobPositionIDs: String? = null,
    var OrganizationUnitID: Int? = null,
    var ToDate: String? = null,
    var ReportType : Int? = null,
    var TotalYear : Int? = null,
    var Year : Int? = null
)
