/*
 * Handles the edit choice from the option popup. It pops the current screen, then adds a new
 * AddEditAbsentFragment in edit state for the same leave application and ofMe value, passing a
 * no-op consumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.R
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

class ItemOptionPopupCallback(
    private val fragment: AddEditAbsentFragment
): ItemOptionPopup.IOptionCallback {
    override fun onEdit() {
        fragment.navigator
            .popFragment()
        fragment.navigator.addFragment(
            containerId = R.id.flRoot,
            fragment = AddEditAbsentFragment.newInstance(
                ofMe = fragment.ofMe,
                state = EntityState.EDIT,
                leaveApplicationEntity = fragment.mLeaveApplicationEntity,
                consumer = EmptyEditCallback.instance
            )
        )
    }

}
