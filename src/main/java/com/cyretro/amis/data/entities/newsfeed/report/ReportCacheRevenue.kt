package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * Bộ lọc đã lưu của báo cáo doanh thu (khóa REPORT_REVENUE); mỗi lựa chọn là một ObjectPopup có code
 */
class ReportCacheRevenue(
    @SerializedName("CurrentReportingPeriod") var currentReportingPeriod: ObjectPopup? = null,
    @SerializedName("CurrentUnitOfAccount") var currentUnitOfAccount: ObjectPopup? = null,
    @SerializedName("CurrentViewReportBy") var currentViewReportBy: ObjectPopup? = null,
    @SerializedName("CurrentAnalyticBy") var currentAnalyticBy: ObjectPopup? = null,
    @SerializedName("CurrentTimeRangeFilter") var currentTimeRangeFilter: ObjectPopup? = ObjectPopup(code = TimeFilterEnum.THIS_YEAR.code, name = AMISApplication.mInstance.getString(TimeFilterEnum.THIS_YEAR.title)),
    @SerializedName("CurrentUnit") var currentUnit: OrganizationEntity? = null,
    @SerializedName("CurrentViewRevenueBy") var currentViewRevenueBy: ObjectPopup? = null,
    @SerializedName("CurrentYearFilter") var currentYearFilter: Int? = null,
    @SerializedName("IsIncludeDraftContract") var isIncludeDraftContract: Boolean? = null
)
