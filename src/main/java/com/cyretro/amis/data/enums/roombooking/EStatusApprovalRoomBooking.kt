package com.cyretro.amis.data.enums.roombooking

/**
 * Approval status of a room booking.
 */
enum class EStatusApprovalRoomBooking(val value: Int) {
    NO_APPROVAL(0),
    PENDING(1),
    APPROVAL(2),
    REJECT_APPROVAL(3)
}
