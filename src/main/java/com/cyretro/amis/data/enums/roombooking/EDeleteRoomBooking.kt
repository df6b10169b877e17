package com.cyretro.amis.data.enums.roombooking

/**
 * Delete one occurrence of a booking (DETAIL) or the whole series (MASTER).
 */
enum class EDeleteRoomBooking(val value: Int) {
    DETAIL(1),
    MASTER(2)
}
