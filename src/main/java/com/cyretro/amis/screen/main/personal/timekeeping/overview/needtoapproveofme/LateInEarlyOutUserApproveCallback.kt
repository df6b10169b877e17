package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut

/**
 * Actions for a late-in/early-out entry awaiting the user's approval; every editor and dialog here
 * reloads the tab through getData.
 */
class LateInEarlyOutUserApproveCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LateInEarlyOut
) : ItemOptionInListPopup.IOptionCallback {

    override fun onEdit() {
        // Opens the editor in self-edit mode, unlike LateInEarlyOutOwnerOptionCallback.
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(
                isSelfEdit = true,
                entityState = EntityState.EDIT,
                lateInEarlyOut = entity,
                refreshData = { fragment.getData() }
            )
        )
    }

    override fun onApprove() {

    }


    override fun onForward() {
        ForwardLateInEarlyOutDialog(
            listEmployeeID = if(entity.showEmployeeLateInEarlyOut == true) entity.employeeLateInEarlyOutIDs else entity.employeeID.toString(),
            lateInEarlyOutID = entity.lateInEarlyOutID,
            lateInEarlyOutEmployeeID =entity.employeeID,
            departmentID = -99,
            employeeIDs = entity.lateInEarlyOutID.toString(),
            refreshData = { fragment.getData() }
        ).show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        RejectLateInEarlyOut(
            employeeIDs = "${entity.lateInEarlyOutID}",
            refreshData = { fragment.getData() }
        ).show(fragment.mActivity.supportFragmentManager)
    }

}
