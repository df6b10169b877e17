/*
 * Option callback for one UpdateTimekeeper entry, where each handler routes the held entity to the
 * fragment. Send re-submits the entity through addNewUpdateTimeKeeper, edit opens
 * AddUpdateTimeKeeperFragment in EDIT state, and delete passes the entity's ID to
 * deleteUpdateTimeKeeper.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment

internal class UpdateTimeKeeperOwnerOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: UpdateTimekeeper
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onSend() {
        // Copies the entity's own fields into the call, with status fixed at 2 and state fixed at
        // 1; approvalID takes entity.approvalToID.
        fragment.addNewUpdateTimeKeeper(
            status = 2,
            state = 1,
            updateTimekeeperID = entity.updateTimekeeperID,
            approvalName = entity.approvalName,
            approvalID = entity.approvalToID,
            explanationDate = entity.explanationDate,
            workingShiftID = entity.workingShiftID,
            workingShiftName = entity.workingShiftName,
            reason = entity.reason
        )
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

    override fun onDelete() {
        fragment.deleteUpdateTimeKeeper(entity.updateTimekeeperID)
    }

    override fun onApprove() {
    }

}
