package com.cyretro.amis.data.enums

/**
 * Entries of the "more" list of the timesheet screen.
 */
enum class ETimeSheetMore {
    REGISTER_FOR_SHIFTS,
    SHIFT_PLAN,
    TIME_ATTENDANCE,
    TIME_ATTENDANCE_HISTORY_ON_THE_APP,
    SETTING_FACE_DATA,
    BSSID,
    EMPLOYEE_BREAK_THE_DAY
}
