package com.cyretro.amis.screen.main.dashboard.revenuesale

/**
 * Vai trò người xem báo cáo doanh số (ban giám đốc, giám đốc văn phòng, giám đốc trung tâm); code
 * là loại báo cáo gửi lên
 */
enum class EReportTypeByRole(val code: Int) {
    BOD_FINANCE_REPORT(1),
    BOD_SALE_REVENUE(2),
    OFFICE_DIRECTOR_ALL(3),
    OFFICE_DIRECTOR_BY_CHILD(4),
    CENTER_DIRECTOR(5);

    companion object {
        fun enumOf(code: Int?): EReportTypeByRole = values().firstOrNull { it.code == code } ?: BOD_SALE_REVENUE
    }
}
