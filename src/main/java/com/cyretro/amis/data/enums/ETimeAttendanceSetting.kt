package com.cyretro.amis.data.enums

/**
 * Which times the attendance is counted from.
 */
enum class ETimeAttendanceSetting(val code: Int) {
    ShiftStartAndEndHours(1),
    ActualTimekeeping(2)
}
