/*
 * Handles the owner's option menu for one change-shift request in the need-to-approve tab, with
 * each option acting on the same fragment and entity given at construction. Delete asks for
 * confirmation first and hands the actual removal to DeleteChangeShiftConfirm. Edit opens the
 * change-shift editor in edit mode. Send submits the request through the fragment's presenter, and
 * approve does nothing for the owner.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class ChangeShiftOwnerOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: ChangeShiftAppEmployeeModel
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    /**
     * The dialog has an empty title and the delete-attendance confirmation text. Nothing is
     * deleted until the user accepts, which runs DeleteChangeShiftConfirm with this fragment and
     * entity.
     */
    override fun onDelete() {
        val dialogMessage =
            DialogMessage.newInstance("", fragment.getString(R.string.confirm_delete_attendance), true)
        dialogMessage.setOnClickAccept(DeleteChangeShiftConfirm(fragment, entity))
        dialogMessage.show(fragment.fragmentManager!!)
    }

    override fun onEdit() {
        fragment.run {
            // Unlike ChangeShiftUserApproveCallback, this editor always opens with isConfirm false, whatever
            // the tab type.
            navigator.addFragment(
                R.id.flRoot, AddEditChangeShiftFragment.newInstance(
                    employeeId = entity.employeeID,
                    entityState = EntityState.EDIT,
                    changeShiftId = entity.changeShiftID,
                    isConfirm = false,
                    callback = EmptyAction,
                    action = EmptyIntegerAction
                )
            )
        }
    }

    override fun onApprove() {
        // Empty
    }

    override fun onSend() {
        fragment.run {
            // Sends a one-item id list with newStatus 1, and a null changeShiftID is sent as 0. On
            // success, ReloadAfterDeleteAction refreshes the fragment.
            mPresenter.approveRequestChangeShift(
                newStatus = 1,
                listId = arrayListOf(entity.changeShiftID ?: 0),
                successConsumer =
                ReloadAfterDeleteAction(
                    fragment
                )
            )
        }
    }


}
