/*
 * Handles the approver's option menu for one change-shift request: forward, reject, approve and
 * edit. Forward and reject open dialogs, and approve goes through the fragment's
 * approveChangeShift, always with a single-item list holding this entity. Each of these three
 * passes its own small callback class, and every one of those calls fragment.getData() to reload
 * the list once the action succeeds. Edit opens the editor in edit mode, and its confirm flag
 * depends on which tab type the fragment shows.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup

class ChangeShiftUserApproveCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: ChangeShiftAppEmployeeModel
) : ItemOptionInListPopup.IOptionCallback {
    override fun onForward() {
        ForwardDialog(
            if (entity.showEmployeeChangeShift == true) entity.employeeChangeShiftIDs else entity.employeeID.toString(),
            fragment.run {
                // The run block only yields entity.changeShiftID and reads nothing from the
                // fragment.
                entity.changeShiftID
            },
            null,
            -99,
            arrayListOf(entity),
            ReloadDataOnForwardCallback(fragment)
        ).show(fragment.mActivity.supportFragmentManager)
    }

    /**
     * Reloads the tab after a forward finishes; the reject and approve callbacks below do the
     * same.
     */
    class ReloadDataOnForwardCallback(private val fragment: TabNeedToApproveOfMeFragment) : () -> Unit {
        override fun invoke() {
            fragment.getData()
        }
    }

    override fun onReject() {
        RejectDialog(
            arrayListOf(entity),
            callBackSuccess = ReloadDataOnRejectCallback(fragment)
        ).show(fragment.mActivity.supportFragmentManager)
    }

    class ReloadDataOnRejectCallback(private val fragment: TabNeedToApproveOfMeFragment) : () -> Unit {
        override fun invoke() {
            fragment.getData()
        }
    }

    override fun onApprove() {
        fragment.run {
            // The entity is wrapped in a list, so single approval goes through the same path as
            // approving several items.
            approveChangeShift(arrayListOf(entity), ReloadDataOnApproveCallback(fragment))
        }
    }

    class ReloadDataOnApproveCallback(private val fragment: TabNeedToApproveOfMeFragment) : () -> Unit {
        override fun invoke() {
            fragment.getData()
        }
    }

    override fun onEdit() {
        fragment.run {
            navigator.addFragment(
                R.id.flRoot,
                AddEditChangeShiftFragment.newInstance(
                    employeeId = entity.employeeID,
                    entityState = EntityState.EDIT,
                    changeShiftId = entity.changeShiftID,
                    isConfirm = fragment.isTypeOfMe.not(),
                    callback = null,
                    action = null
                )
            )
        }
    }


}
