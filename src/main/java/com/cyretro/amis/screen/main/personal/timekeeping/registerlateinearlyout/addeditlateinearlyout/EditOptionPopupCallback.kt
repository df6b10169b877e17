/*
 * Opens the edit screen from the item option popup and replaces the current screen with a new
 * AddEditLateInEarlyOutFragment in edit state.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.R
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

class EditOptionPopupCallback(
    private val fragment: AddEditLateInEarlyOutFragment
) : ItemOptionPopup.IOptionCallback {
    override fun onEdit() {
        // The pop happens first, yet ofMe and mLateInEarlyOut are read afterwards from this same
        // fragment object to build the new one. The new screen's consumer wraps the old fragment,
        // so calling it runs the old fragment's consumer.
        fragment.navigator.popFragment()
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditLateInEarlyOutFragment.newInstance(
                ofMe = fragment.ofMe,
                state = EntityState.EDIT,
                lateInEarlyOut = fragment.mLateInEarlyOut,
                consumer = ConsumerInvokerAction(
                    fragment = fragment
                )
            )
        )
    }
}
