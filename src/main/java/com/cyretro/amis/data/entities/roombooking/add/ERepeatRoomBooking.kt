package com.cyretro.amis.data.entities.roombooking.add

import android.content.Context
import com.cyretro.amis.R

/**
 * How a room booking repeats; value is the RepeatType the room booking server stores.
 */
enum class ERepeatRoomBooking(val value: Int, private val nameRes: Int) {
    NONE(0, R.string.repeat_none_room_booking),
    EVERY_DAY(1, R.string.repeat_every_day_room_booking),
    EVERY_WEEK(2, R.string.repeat_every_week_room_booking),
    EVERY_MONTH(3, R.string.repeat_every_month_room_booking);

    fun getName(context: Context): String = context.getString(nameRes)

    /** Name of the repeat type whose value is [value]; an unknown value reads as no repeat. */
    fun getString(context: Context, value: Int): String =
        (values().firstOrNull { it.value == value } ?: NONE).getName(context)
}
