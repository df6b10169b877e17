/*
 * Handles the owner options popup for one change-shift row, turning each choice into a presenter
 * call, a navigation or a dialog on the fragment. Send and delete finish with a page-1 reload
 * through the Reload callbacks. Edit opens AddEditChangeShiftFragment and gives it callbacks that
 * either reload the list or remove the row locally.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerOptionCallback(private val fragment: MyChangeShiftFragment, private val entity: ChangeShiftAppEmployeeModel) :
    OwnerLeaveApplicationOptionPopup.IOptionCallback {
    /**
     * The ID goes in a one-element list, with null becoming 0, and ReloadOnSendCallback reloads
     * page 1 afterwards.
     */
    override fun onSend() {
        // Send request
        fragment.mPresenter.approveRequest(arrayListOf(entity.changeShiftID ?: 0), 1, ReloadOnSendCallback(fragment))
    }

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.frRootLayout,
            AddEditChangeShiftFragment.newInstance(
                entity.employeeID,
                EntityState.EDIT,
                entity.changeShiftID, false, ReloadOnEditCallback(fragment),
                DeleteLocalCallback(fragment)
            )
        )
    }

    override fun onApprove() {
    }

    override fun onDelete() {
        // The dialog has an empty title, and its accept button hands off to
        // OnDeleteAcceptListener. fragmentManager is force-unwrapped, so this throws if it is
        // null.
        DialogMessage.newInstance("", fragment.getString(R.string.confirm_delete_attendance)).apply {
            setOnClickAccept(OnDeleteAcceptListener(fragment, entity))
            show(fragment.fragmentManager!!)
        }
    }
}
