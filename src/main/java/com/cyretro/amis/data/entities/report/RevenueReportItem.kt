package com.cyretro.amis.data.entities.report

import com.google.gson.annotations.SerializedName

/**
 * Một cột / một lát của báo cáo doanh thu: nhãn trục (kỳ), tên mặt hàng, tổng tiền, doanh thu và
 * đơn vị tính
 */
class RevenueReportItem(
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("XAxis") var xAxis: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("RevenueAmount") var revenueAmount: Double = 0.0,
    @SerializedName("TotalAmount") var totalAmount: Double = 0.0,
    @SerializedName("Unit") var unit: String? = null
)
