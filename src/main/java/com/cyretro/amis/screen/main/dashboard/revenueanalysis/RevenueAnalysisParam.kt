package com.cyretro.amis.screen.main.dashboard.revenueanalysis

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

class RevenueAnalysisParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("DisplayCount") var displayCount: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("IncludeDraft") var includeDraft: Boolean? = null,
    @SerializedName("IncludeRevenue") var includeRevenue: String? = null,
    @SerializedName("OrganizationID") var organizationID: Int? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: Int? = null,
    @SerializedName("ReportType") var reportType: Int? = null,
    @SerializedName("RevenueOf") var revenueOf: String? = null,
    @SerializedName("Searchpost") var searchpost: String? = null,
    @SerializedName("SessionReport") var sessionReport: Int? = null,
    @SerializedName("StatisticalType") var statisticalType: Int? = null,
    @SerializedName("UnitID") var unitID: String? = null,
    @SerializedName("ViewReportAs") var viewReportAs: Int? = null,
    @SerializedName("Year") var year: Int? = null
)
