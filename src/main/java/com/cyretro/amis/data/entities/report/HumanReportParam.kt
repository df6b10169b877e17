package com.cyretro.amis.data.entities.report

import com.google.gson.annotations.SerializedName

/**
 * Bộ lọc của báo cáo nhân sự tổng hợp: loại báo cáo, xem theo, kỳ, năm, đơn vị, khoảng thời gian
 */
class HumanReportParam(
    @SerializedName("ReportType") var reportType: Int? = null,
    @SerializedName("ViewReportAs") var viewReportAs: Int? = null,
    @SerializedName("SessionReport") var sessionReport: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("Period") var period: String? = null
)
