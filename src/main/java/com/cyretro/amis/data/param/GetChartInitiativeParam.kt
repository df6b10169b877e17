/*
 * Holds the optional date range, organization, period and report-view settings for a chart
 * request, each mapped to the JSON key in its SerializedName.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName
/**
 * All properties default to null, so an instance built with no arguments carries no values.
 */
data class GetChartInitiativeParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("Period") var period: String? = null,
    @SerializedName("SessionReport") var sessionReport: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("ViewReportAs") var viewReportAs: Int? = null,
)
