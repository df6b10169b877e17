/*
 * Handles choices from the in-list option popup. Edit replaces the current screen with a new
 * edit-state AddEditAbsentFragment for the same leave application and ofMe value. Reject, approve
 * and forward simulate taps on the matching layouts in the fragment's view, so those layouts' own
 * click handlers do the work.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup

class ItemOptionInListCallback(
    private val fragment: AddEditAbsentFragment
): ItemOptionInListPopup.IOptionCallback {
    override fun onEdit() {
        // Popping first makes the edit screen take this screen's place instead of stacking over
        // it.
        fragment.navigator
            .popFragment()
        fragment.navigator.addFragment(
            containerId = R.id.flRoot,
            fragment = AddEditAbsentFragment.newInstance(
                ofMe = fragment.ofMe,
                state = EntityState.EDIT,
                leaveApplicationEntity = fragment.mLeaveApplicationEntity,
                consumer = EmptyPopupCallback.instance
            )
        )
    }

    override fun onReject() {
        fragment.view!!.findViewById<LinearLayout>(R.id.lnReject).performClick()
    }

    override fun onApprove() {
        fragment.view!!.findViewById<LinearLayout>(R.id.lnApprove).performClick()
    }

    override fun onForward() {
        fragment.view!!.findViewById<LinearLayout>(R.id.lnTransfer).performClick()

    }

}
