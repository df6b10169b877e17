package com.cyretro.amis.screen.main.dashboard.revenuesale

import com.google.gson.annotations.SerializedName

/**
 * Giá trị cài đặt gửi kèm yêu cầu báo cáo doanh số
 */
class SettingValue(
    @SerializedName("ReportType") var reportType: Int? = null,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Watch") var watch: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("Period") var period: Any? = null
)
