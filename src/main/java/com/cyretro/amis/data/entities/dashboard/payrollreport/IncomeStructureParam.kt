package com.cyretro.amis.data.entities.dashboard.payrollreport

/**
 * Every field has a default: nullable ones start null, flags false, ValueDisplay 10.
 */
data class IncomeStructureParam(

    var IsRefresh: Boolean? = null,

    var OrganizationUnitIDs: Int? = null,

    var FromDate: String? = null,

    var InactiveJobPosition: Boolean = false,

    var InactiveOrganizationUnit: Boolean = false,

    var OrganizationUnitID: Int? = null,

    var JobPositionIDs: String? = null,

    var ToDate: String? = null,

    var ValueDisplay: Int = 10
)
