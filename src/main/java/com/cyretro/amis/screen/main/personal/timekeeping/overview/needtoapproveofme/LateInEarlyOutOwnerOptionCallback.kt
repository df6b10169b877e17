/*
 * Handles the option menu of a late-in/early-out entry through the callback interface of
 * OwnerLeaveApplicationOptionPopup, and sends each choice to the held fragment. Edit opens the
 * full editor and gives it a consumer that calls getData to reload the list. Delete and send call
 * fragment methods directly and pass no reload lambda.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment

class LateInEarlyOutOwnerOptionCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LateInEarlyOut
) : OwnerLeaveApplicationOptionPopup.IOptionCallback {

    override fun onEdit() {
        // Opens the editor with isSelfEdit false, unlike LateInEarlyOutUserApproveCallback.
        fragment.navigator.addFragment(
            R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(
                ofMe = false,
                state = EntityState.EDIT,
                lateInEarlyOut = entity,
                consumer = { fragment.getData() }
            )
        )
    }

    override fun onDelete() {
        // Passes only the entry's ID, not the whole entity.
        fragment.deleteUpdateTimeKeeper(entity.lateInEarlyOutID)
    }

    override fun onSend() {
        // Passes the entity itself plus two fixed integer arguments, unlike onDelete, which passes
        // only the ID.
        fragment.addNewUpdateTimeKeeper(
            entity, 2
            , 1
        )
    }

    override fun onApprove() {

    }
}
