package com.cyretro.amis.data.param

/**
 * Every field defaults to null; FromDate and ToDate are held as strings.
 */
data class GetChartInitiativeParam(
    var FromDate: String? = null,
    var ToDate: String? = null,
    var OrganizationName: String? = null,
    var OrganizationUnitID: String? = null,
    var Period: String? = null,
    var SessionReport: Int? = null,
    var Year: Int? = null,
    var ViewReportAs: Int? = null,
)
