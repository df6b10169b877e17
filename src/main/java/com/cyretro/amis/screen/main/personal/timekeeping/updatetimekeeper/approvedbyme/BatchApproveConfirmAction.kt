/*
 * Confirm callback for batch approval that takes an Int? result. Exactly 5 maps each
 * UpdateTimekeeper's ID to a string and passes the new ArrayList to the fragment's
 * approveApplication. Null or any other value instead shows an info dialog with the failed
 * multi-approve message.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class BatchApproveConfirmAction(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val list: ArrayList<UpdateTimekeeper>
) : (Int?) -> Unit {
    override operator fun invoke(integer: Int?) {
        if (integer != null && integer == 5) {
            fragment.approveApplication(
                ArrayList(list.map { its ->
                    its.updateTimekeeperID.toString()
                })
            )
        } else {
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_updatetimekeeper_process), null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
