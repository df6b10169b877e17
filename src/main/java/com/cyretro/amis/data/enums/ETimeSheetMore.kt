package com.cyretro.amis.data.enums

import com.cyretro.amis.R

/**
 * Entries of the "more" list of the timesheet screen, each with its title and icon.
 */
enum class ETimeSheetMore(val title: Int, val icon: Int) {
    REGISTER_FOR_SHIFTS(R.string.more_register_for_shifts, R.drawable.ic_more_register_shift),
    SHIFT_PLAN(R.string.more_shift_plan, R.drawable.ic_more_shift_plan),
    TIME_ATTENDANCE(R.string.more_time_attendance, R.drawable.ic_more_time_attendance),
    TIME_ATTENDANCE_HISTORY_ON_THE_APP(R.string.more_history, R.drawable.ic_more_history),
    SETTING_FACE_DATA(R.string.more_face_data, R.drawable.ic_more_face_data),
    BSSID(R.string.more_wifi_info, R.drawable.ic_more_wifi_info),
    EMPLOYEE_BREAK_THE_DAY(R.string.more_absent_today, R.drawable.ic_more_absent_today)
}
