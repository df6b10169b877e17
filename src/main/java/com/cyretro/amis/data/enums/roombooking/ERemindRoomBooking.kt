package com.cyretro.amis.data.enums.roombooking

import android.content.Context
import com.cyretro.amis.R

/**
 * Reminder before a booking starts; duration is in minutes.
 */
enum class ERemindRoomBooking(val duration: Int, private val title: Int) {
    NONE(0, R.string.remind_room_booking_none),
    FIFTEEN_MINUTES(15, R.string.remind_room_booking_fifteen_minutes),
    THIRTY_MINUTES(30, R.string.remind_room_booking_thirty_minutes),
    ONE_HOUR(60, R.string.remind_room_booking_one_hour);

    fun getName(context: Context): String {
        return context.getString(title)
    }

    /**
     * Name of the reminder with the given duration; an unknown duration gives the name of NONE.
     */
    fun getString(context: Context, duration: Int): String {
        return (values().firstOrNull { it.duration == duration } ?: NONE).getName(context)
    }
}
