package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.google.gson.annotations.SerializedName

class ReportCacheRevenue(
    @SerializedName("CurrentReportingPeriod") var currentReportingPeriod: String? = null,
    @SerializedName("CurrentUnitOfAccount") var currentUnitOfAccount: String? = null,
    @SerializedName("CurrentViewReportBy") var currentViewReportBy: String? = null,
    @SerializedName("CurrentAnalyticBy") var currentAnalyticBy: String? = null,
    @SerializedName("CurrentTimeRangeFilter") var currentTimeRangeFilter: String? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("CurrentViewRevenueBy") var currentViewRevenueBy: String? = null,
    @SerializedName("CurrentYearFilter") var currentYearFilter: String? = null,
    @SerializedName("IsIncludeDraftContract") var isIncludeDraftContract: Boolean? = null
)
