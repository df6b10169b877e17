package com.cyretro.amis.screen.main.dashboard.revenueanalysis

import com.google.gson.annotations.SerializedName

/**
 * Giá trị cài đặt gửi kèm yêu cầu báo cáo phân tích tài chính kinh doanh
 */
class SettingValue(
    @SerializedName("PeriodText") var periodText: String? = null,
    @SerializedName("ReportType") var reportType: Int? = null,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Period") var period: Any? = null,
    @SerializedName("Market") var market: Int? = null
)
