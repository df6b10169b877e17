package com.cyretro.amis.data.enums.roombooking

/**
 * Room booking permissions; the names are matched against the permission list of the user.
 */
enum class EPermissionBookingRoomApp {
    INSERT,
    EDIT,
    EDITSELFCALENDAR,
    DELETE
}
