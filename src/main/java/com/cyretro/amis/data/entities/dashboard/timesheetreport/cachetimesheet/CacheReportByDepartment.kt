package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Cache báo cáo theo phòng ban
 */
data class CacheReportByDepartment(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("DateTypeName") var dateTypeName: String? = null,
    var currentUnit : OrganizationTimeSheetEntity? = null,
    var currentViewBy: ViewByObject? = null
)
