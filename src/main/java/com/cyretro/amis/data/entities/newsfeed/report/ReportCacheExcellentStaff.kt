package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.google.gson.annotations.SerializedName

class ReportCacheExcellentStaff(
    @SerializedName("CurrentQuantity") var currentQuantity: String? = null,
    @SerializedName("CurrentRevenueBy") var currentRevenueBy: String? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null
)
