package com.cyretro.amis.screen.main.dashboard.revenuesale

import com.cyretro.amis.R

/**
 * Vai trò người xem báo cáo doanh số (ban giám đốc, giám đốc văn phòng, giám đốc trung tâm); code
 * là loại báo cáo gửi lên
 */
enum class EReportTypeByRole(val code: Int, val parentName: Int) {
    BOD_FINANCE_REPORT(1, R.string.dash_role_board_of_directors),
    BOD_SALE_REVENUE(2, R.string.dash_role_board_of_directors),
    OFFICE_DIRECTOR_ALL(3, R.string.dash_role_office_director),
    OFFICE_DIRECTOR_BY_CHILD(4, R.string.dash_role_office_director),
    CENTER_DIRECTOR(5, R.string.dash_role_center_director);

    companion object {
        fun enumOf(code: Int?): EReportTypeByRole = values().firstOrNull { it.code == code } ?: BOD_SALE_REVENUE
    }
}
