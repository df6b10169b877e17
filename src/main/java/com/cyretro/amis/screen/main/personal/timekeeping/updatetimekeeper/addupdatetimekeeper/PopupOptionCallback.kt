/*
 * Handles the actions in the options popup: opening the current record again in edit mode, or
 * showing its update history.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogUpdateHistoryTimeKeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopupUpdateTimeKeeper

class PopupOptionCallback(private val fragment: AddUpdateTimeKeeperFragment): ItemOptionPopupUpdateTimeKeeper.IOptionCallback {
    override fun onEdit() {
        // The current screen is popped first, so the edit screen takes its place instead of
        // stacking on top of it. Adding with addToBackStack false keeps Back from returning to the
        // closed view.
        fragment.navigator.popFragment()
        fragment.navigator.addFragment(
            R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                ofMe = fragment.ofMe,
                state = EntityState.EDIT,
                updateTimeKeeperEntity = fragment.updateTimekeeper
            ) {
                // Reads the old fragment's consumer when the edit screen calls back, so the
                // original caller's callback still runs after an edit.
                fragment.consumer?.invoke()
            },
            addToBackStack = false
        )
    }

    override fun onUpdateTimeKeeper() {
        val dialogUpdateTimekeeper = DialogUpdateHistoryTimeKeeper.newInstance(
            fragment.updateTimekeeper.employeeID,
            fragment.updateTimekeeper.explanationDate
        )
        // Uses the parent fragment manager, so the dialog is shown from the host of this fragment.
        dialogUpdateTimekeeper.show(fragment.parentFragmentManager)
    }
}
