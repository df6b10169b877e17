/*
 * Applies a newly chosen repeat type. It stores the type, resets timeRepeat to the booking time
 * and resets the edSkipRepeat field to 1, then calls initRepeat, which runs after these three
 * updates.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import androidx.appcompat.widget.AppCompatEditText
import com.cyretro.amis.R
import com.cyretro.amis.data.enums.roombooking.ERepeatRoomBooking

class RepeatTypeSelectListener(private val fragment: AddRoomBookingFragment) : (ERepeatRoomBooking) -> Unit {
    override fun invoke(repeatType: ERepeatRoomBooking) {
        fragment.typeRepeat = repeatType
        fragment.timeRepeat = fragment.timeBooking
        // requireView throws if the fragment has no view, so this callback must run only while the
        // fragment's view exists.
        fragment.requireView().findViewById<AppCompatEditText>(R.id.edSkipRepeat).setText("1")
        fragment.initRepeat()
    }
}
