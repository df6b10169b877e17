package com.cyretro.amis.data.entities.roombooking.add

import android.content.Context
import com.cyretro.amis.R

/**
 * When to be reminded before a booking starts; duration is the TimeRemind in minutes.
 */
enum class ERemindRoomBooking(val duration: Int, private val nameRes: Int) {
    NONE(0, R.string.remind_none_room_booking),
    FIFTEEN_MINUTES(15, R.string.remind_fifteen_minutes_room_booking),
    THIRTY_MINUTES(30, R.string.remind_thirty_minutes_room_booking),
    ONE_HOUR(60, R.string.remind_one_hour_room_booking);

    fun getName(context: Context): String = context.getString(nameRes)

    /** Name of the reminder whose duration is [duration]; an unknown one reads as no reminder. */
    fun getString(context: Context, duration: Int): String =
        (values().firstOrNull { it.duration == duration } ?: NONE).getName(context)
}
