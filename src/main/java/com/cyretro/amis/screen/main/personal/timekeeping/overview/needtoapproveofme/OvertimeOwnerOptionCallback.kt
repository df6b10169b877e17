/*
 * Handles an approver's options on an overtime entry through the callback interface of
 * ItemOptionInListPopup. Edit opens the overtime editor with ofMe false. Forward and reject open
 * dialogs on the activity's support fragment manager. Each is given a trailing lambda that calls
 * fragment.getData to reload the list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog

import vn.com.cyretro.ml.amis.R

/**
 * Actions for an overtime entry in the approval tab. R here is vn.com.cyretro.ml.amis.R, so the
 * container is frRoot rather than flRoot.
 */
class OvertimeOwnerOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: OverTime
) : ItemOptionInListPopup.IOptionCallback {

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.frRoot, AddEditOvertime.newInstance(
                ofMe = false,
                state = EntityState.EDIT,
                overtime = entity,
                refreshConsumer = { fragment.getData() }
            )
        )
    }

    override fun onApprove() {

    }

    override fun onForward() {
        // The excluded IDs come from employeeOverTimeIDs only when showEmployeeOverTime is exactly
        // true; otherwise they come from employeeID as text, so a null flag takes the else branch.
        // The entity is also passed as a one-item list.
        ForwardDialog(
            if(entity.showEmployeeOverTime == true) entity.employeeOverTimeIDs else entity.employeeID.toString(),
            entity.overTimeID,
            entity.employeeID,
            -99,
            arrayListOf(entity)
        ) {
            fragment.getData()
        }.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        // Passes the single entry as a one-item list, and the trailing lambda reloads the list.
        RejectDialog(arrayListOf(entity)) {
            fragment.getData()
        }.show(fragment.mActivity.supportFragmentManager)
    }

}
