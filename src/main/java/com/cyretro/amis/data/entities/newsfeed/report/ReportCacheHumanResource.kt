package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.google.gson.annotations.SerializedName

class ReportCacheHumanResource(
    @SerializedName("CurrentReportType") var currentReportType: String? = null,
    @SerializedName("CurrentReportingPeriod") var currentReportingPeriod: String? = null,
    @SerializedName("CurrentTimeRangeFilter") var currentTimeRangeFilter: String? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("CurrentViewReportBy") var currentViewReportBy: String? = null,
    @SerializedName("CurrentYearFilter") var currentYearFilter: String? = null
)
