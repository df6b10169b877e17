/*
 * Loads a room's bookings for a time filter and hands the list to a callback.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.roombooking.Event

interface ISchedulePresenter {
    fun getEvent(roomId: Int, timeFilterEnum: TimeFilterEnum, consumer: (ArrayList<Event>) -> Unit)
}
