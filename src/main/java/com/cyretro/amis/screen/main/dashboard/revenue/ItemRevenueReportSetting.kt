package com.cyretro.amis.screen.main.dashboard.revenue

/**
 * Dòng cài đặt (khoảng thời gian, năm) của báo cáo doanh thu
 */
class ItemRevenueReportSetting
