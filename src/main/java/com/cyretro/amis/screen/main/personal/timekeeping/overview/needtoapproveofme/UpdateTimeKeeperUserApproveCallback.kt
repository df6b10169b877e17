/*
 * Option callback for one UpdateTimekeeper entry in a list popup. Reject and forward each open a
 * dialog on the activity's supportFragmentManager. When that dialog reports success, the entity is
 * removed from the fragment through removeAttendance. Edit opens AddUpdateTimeKeeperFragment in
 * EDIT state and reloads the fragment through its consumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog

internal class UpdateTimeKeeperUserApproveCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: UpdateTimekeeper
) : ItemOptionInListPopup.IOptionCallback {

    override fun onApprove() {
    }

    override fun onReject() {
        val rejectDialog = RejectUpdateTimeKeeperDialog(
            "${entity.updateTimekeeperID}",
            callBackSuccess = {
                fragment.removeAttendance(entity)
            }
        )

        rejectDialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onForward() {
        val forwardDialog = ForwardUpdateTimeKeeperDialog(
            null,
            creatorEmployeeId = entity.employeeID,
            nextStep = -99,
            listId = entity.updateTimekeeperID.toString(),
            listEntity = arrayListOf(entity),
            callBackSuccess = {
                fragment.removeAttendance(entity)
            },
        )

        forwardDialog.show(fragment.mActivity.supportFragmentManager)
    }

    override fun onEdit() {
        val addFragment =
            AddUpdateTimeKeeperFragment.newInstance(
                false,
                EntityState.EDIT,
                entity,
                consumer = { fragment.getData() }
            )
        fragment.navigator.addFragment(R.id.flRoot, addFragment)
    }

}
