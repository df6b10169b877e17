/*
 * Saves the chosen reminder type on the fragment, then has the fragment re-run initRemind with the
 * new value in place.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.cyretro.amis.data.enums.roombooking.ERemindRoomBooking

class RemindTypeSelectListener(private val fragment: AddRoomBookingFragment) : (ERemindRoomBooking) -> Unit {
    override fun invoke(remindType: ERemindRoomBooking) {
        fragment.typeRemind = remindType
        fragment.initRemind()
    }
}
