package com.cyretro.amis.screen.main.dashboard.accountant.chart

import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData

/**
 * Dòng biểu đồ kế toán của bảng báo cáo; data là kết quả báo cáo, null khi chưa có
 */
class ItemAccountant(var data: AccountantReportData? = null)
