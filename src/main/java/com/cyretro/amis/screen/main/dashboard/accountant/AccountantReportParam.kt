package com.cyretro.amis.screen.main.dashboard.accountant

import com.google.gson.annotations.SerializedName

/**
 * Tham số báo cáo kế toán: có tính doanh thu không, đơn vị, kỳ và khoảng ngày
 */
class AccountantReportParam(
    @SerializedName("IncludeRevenue") var includeRevenue: Boolean? = null,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("Period") var period: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null
)
