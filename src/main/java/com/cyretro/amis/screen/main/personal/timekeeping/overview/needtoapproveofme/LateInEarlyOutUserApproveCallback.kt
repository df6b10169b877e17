/*
 * Handles the options an approver sees for a late-in/early-out entry, through the callback
 * interface of ItemOptionInListPopup. Edit pushes the editor onto flRoot. Forward and reject open
 * dialogs on the activity's support fragment manager. Each of these hands over a lambda that calls
 * fragment.getData, so the list can be reloaded once the editor or dialog reports back.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut

class LateInEarlyOutUserApproveCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LateInEarlyOut
) : ItemOptionInListPopup.IOptionCallback {

    override fun onEdit() {
        // Opens the editor in self-edit mode, unlike LateInEarlyOutOwnerOptionCallback.
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(
                ofMe = true,
                state = EntityState.EDIT,
                lateInEarlyOut = entity,
                consumer = { fragment.getData() }
            )
        )
    }

    override fun onApprove() {

    }


    override fun onForward() {
        // The excluded IDs come from employeeLateInEarlyOutIDs only when
        // showEmployeeLateInEarlyOut is exactly true. A false or null flag falls back to the
        // single employeeID converted to a string. The entry's ID is given twice, once as a number
        // in applicationId and once as text in listId.
        ForwardLateInEarlyOutDialog(
            excludeEmployeeId = if(entity.showEmployeeLateInEarlyOut == true) entity.employeeLateInEarlyOutIDs else entity.employeeID.toString(),
            applicationId = entity.lateInEarlyOutID,
            creatorEmployeeId =entity.employeeID,
            nextStep = -99,
            listId = entity.lateInEarlyOutID.toString(),
            callBackSuccess = { fragment.getData() }
        ).show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        // Builds the ID list for the dialog from this one entry's lateInEarlyOutID, turned into a
        // string.
        RejectLateInEarlyOut(
            listIdString = "${entity.lateInEarlyOutID}",
            callBackSuccess = { fragment.getData() }
        ).show(fragment.mActivity.supportFragmentManager)
    }

}
