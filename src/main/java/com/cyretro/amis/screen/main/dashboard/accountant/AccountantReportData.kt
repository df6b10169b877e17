package com.cyretro.amis.screen.main.dashboard.accountant

import com.google.gson.annotations.SerializedName

/**
 * Kết quả báo cáo kế toán: doanh thu và số chứng từ bán hàng của kỳ
 */
class AccountantReportData(
    @SerializedName("Revenue") var revenue: Double? = null,
    @SerializedName("Count") var count: Int? = null
)
