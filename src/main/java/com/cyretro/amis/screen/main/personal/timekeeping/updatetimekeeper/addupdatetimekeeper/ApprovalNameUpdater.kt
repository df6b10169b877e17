/*
 * Reacts to an approver check: when the result is not true it clears the approver on the
 * fragment's record, and when it is true it shows the stored approver name.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.widget.TextView
import com.cyretro.amis.R

class ApprovalNameUpdater(private val fragment: AddUpdateTimeKeeperFragment): ((Boolean?) -> Unit) {
    override fun invoke(isApproverValid: Boolean?) {
        updateApprovalName(isApproverValid)
    }

    fun updateApprovalName(isApproverValid: Boolean?) {
        // A null result is treated the same as false, so both the name and the ID are cleared.
        if (isApproverValid != true) {
            fragment.updateTimekeeper.apply {
                this.approvalName = null
                this.approvalToID = null
            }
        } else {
            // The view must exist here, because the !! throws if the fragment has no view.
            fragment.view!!.findViewById<TextView>(R.id.tvPersonAccept).text = fragment.updateTimekeeper.approvalName
        }
    }
}
