/*
 * Opens the room booking form in edit mode once the user has picked which part of a booking to
 * edit. The form is prefilled from the detail fragment's current booking. The chosen
 * ETypeChooseEdit is passed to the form unchanged as typeEdit. An EditCompleteCallback bound to
 * the same fragment is passed as the form's consumer.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.add.ETypeAddRoom
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit

class EditChoiceHandler(private val fragment: ScheduleDetailFragment) : (ETypeChooseEdit) -> Unit {
    override fun invoke(it: ETypeChooseEdit) {
        // The container depends on the host: flRoot inside DetailCnBActivity, frBookingRoot in any
        // other activity. A null mRoomBookingEntity still opens the form, with a Room whose id and
        // name are null.
        fragment.navigator.addFragment(
            if (fragment.mActivity is DetailCnBActivity) R.id.flRoot else R.id.frBookingRoot,
            AddRoomBookingFragment.newInstance(Room(
                fragment.mRoomBookingEntity?.roomID,
                fragment.mRoomBookingEntity?.roomName
            ), typeADd = ETypeAddRoom.EDIT, entity = fragment.mRoomBookingEntity, typeEdit = it, consumer = EditCompleteCallback(fragment))
        )
    }
}
