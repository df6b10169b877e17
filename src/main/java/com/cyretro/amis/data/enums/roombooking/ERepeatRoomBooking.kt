package com.cyretro.amis.data.enums.roombooking

import android.content.Context
import com.cyretro.amis.R

/**
 * How a booking repeats.
 */
enum class ERepeatRoomBooking(val value: Int, private val title: Int) {
    NONE(0, R.string.repeat_room_booking_none),
    EVERY_DAY(1, R.string.repeat_room_booking_every_day),
    EVERY_WEEK(2, R.string.repeat_room_booking_every_week),
    EVERY_MONTH(3, R.string.repeat_room_booking_every_month);

    fun getName(context: Context): String {
        return context.getString(title)
    }

    /**
     * Name of the repeat type with the given value; an unknown value gives the name of NONE.
     */
    fun getString(context: Context, value: Int): String {
        return (values().firstOrNull { it.value == value } ?: NONE).getName(context)
    }
}
