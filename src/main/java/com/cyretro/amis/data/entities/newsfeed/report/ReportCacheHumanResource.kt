package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * Bộ lọc đã lưu của báo cáo nhân sự tổng hợp (khóa HUMAN_RESOURCE); mỗi lựa chọn là một ObjectPopup
 * có code
 */
class ReportCacheHumanResource(
    @SerializedName("CurrentReportType") var currentReportType: ObjectPopup? = null,
    @SerializedName("CurrentReportingPeriod") var currentReportingPeriod: ObjectPopup? = null,
    @SerializedName("CurrentTimeRangeFilter") var currentTimeRangeFilter: ObjectPopup? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationEntity? = null,
    @SerializedName("CurrentViewReportBy") var currentViewReportBy: ObjectPopup? = null,
    @SerializedName("CurrentYearFilter") var currentYearFilter: Int? = null
)
