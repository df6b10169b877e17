/*
 * Routes the owner's popup choices for a shift-change request. Send goes to the presenter, approve
 * and reject reuse the screen's own buttons, edit reopens the screen in edit state, and delete
 * asks for confirmation first.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class ChangeShiftOwnerOptionCallback(private val fragment: AddEditChangeShiftFragment) :
    OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onSend() {
        // Sends only this request, using ID 0 when it is missing, and the passed action reports
        // the ID and reloads the data.
        fragment.mPresenter.approveRequest(arrayListOf(fragment.changeShiftId ?: 0), 1,
            DeleteAndRebindAction(fragment)
        )
    }

    override fun onApprove() {
        // Simulates a tap on the approve button so the same handling runs as for a direct tap, and
        // view!! throws if the view does not exist yet.
        fragment.view!!.findViewById<LinearLayout>(R.id.lnApprove).performClick()
    }

    override fun onReject() {
        fragment.view!!.findViewById<LinearLayout>(R.id.lnReject).performClick()
    }

    override fun onEdit() {
        fragment.navigator.popFragment()
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditChangeShiftFragment.newInstance(
                fragment.employeeId,
                EntityState.EDIT,
                fragment.changeShiftId,
                fragment.toMe,
                null,
                null
            ),
            false,
            0
        )
    }

    override fun onDelete() {
        val dialogMessage = DialogMessage.newInstance(
            "",
            fragment.getString(R.string.confirm_delete_attendance)
        )
        // The deletion runs only if the user accepts this dialog.
        dialogMessage.onClickAccept =
            ChangeShiftDeleteConfirmListener(fragment)
        dialogMessage.show(fragment.fragmentManager!!)
    }
}
