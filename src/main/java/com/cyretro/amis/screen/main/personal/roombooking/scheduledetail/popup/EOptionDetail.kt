package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.popup

/**
 * Actions offered by the booking detail popup and reported to its consumer.
 */
enum class EOptionDetail {
    COPY,
    EDIT,
    DELETE
}
