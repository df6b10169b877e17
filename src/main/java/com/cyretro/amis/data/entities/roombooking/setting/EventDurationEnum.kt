package com.cyretro.amis.data.entities.roombooking.setting

/**
 * Default length of a booking; duration is in minutes.
 */
enum class EventDurationEnum(val value: Int, val duration: Int) {
    Minute30(1, 30),
    Hour1(2, 60),
    Hour1Minute30(3, 90),
    Hour2(4, 120)
}
