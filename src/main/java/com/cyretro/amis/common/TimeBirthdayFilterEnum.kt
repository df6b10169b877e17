package com.cyretro.amis.common

/**
 * Khoảng thời gian lấy danh sách sinh nhật (tham số sessionReport của newsfeedSync/loadBirthDay)
 */
enum class TimeBirthdayFilterEnum(val code: Int) {
    TODAY(1),
    TOMORROW(2),
    THIS_WEEK(3),
    THIS_MONTH(4)
}
