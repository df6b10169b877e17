/*
 * Turns the delete sheet's choice into the delete mode value that the schedule detail fragment's
 * deleteSchedule call expects.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.amis.data.enums.roombooking.EDeleteRoomBooking
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseDelete

class DeleteChoiceHandler(private val fragment: ScheduleDetailFragment) : (ETypeChooseDelete) -> Unit {
    override fun invoke(it: ETypeChooseDelete) {
        // DELETE_CURRENT sends EDeleteRoomBooking.DETAIL's value; any other choice, which is
        // DELETE_ALL, sends MASTER's value.
        fragment.deleteSchedule(if (it == ETypeChooseDelete.DELETE_CURRENT) EDeleteRoomBooking.DETAIL.value else EDeleteRoomBooking.MASTER.value)
    }
}
