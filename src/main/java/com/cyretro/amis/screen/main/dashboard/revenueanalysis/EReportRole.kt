package com.cyretro.amis.screen.main.dashboard.revenueanalysis

/**
 * Vai trò người xem báo cáo phân tích tài chính kinh doanh; code là loại báo cáo gửi lên. Hai vai
 * trò này xem theo đơn vị mặc định của công ty
 */
enum class EReportRole(val code: Int) {
    AdministrativeCouncil(1),
    RevenueAsMarket(2)
}
