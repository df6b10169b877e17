/*
 * Gson request body for the best seller report. It carries the display count, organization and
 * unit, report type, revenue basis, session, statistic type, view mode, year and a DateData range.
 */
package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

/**
 * includeDraft is a Boolean but includeRevenue is a String. organizationUnitIDs is a single Int,
 * and unitID is a String. With a default Gson, fields left null are omitted from the JSON.
 */
class BestSellerForCustomerParam(
    @SerializedName("DisplayCount") var displayCount: Int? = null,
    @SerializedName("IncludeDraft") var includeDraft: Boolean? = null,
    @SerializedName("IncludeRevenue") var includeRevenue: String? = null,
    @SerializedName("OrganizationID") var organizationID: Int? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: Int? = null,
    @SerializedName("ReportType") var reportType: Int? = null,
    @SerializedName("RevenueOf") var revenueOf: Int? = null,
    @SerializedName("SessionReport") var sessionReport: Int? = null,
    @SerializedName("StatisticalType") var statisticalType: Int? = null,
    @SerializedName("UnitID") var unitID: String? = null,
    @SerializedName("ViewReportAs") var viewReportAs: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("DateData") var dateData: DateData? = null
)
