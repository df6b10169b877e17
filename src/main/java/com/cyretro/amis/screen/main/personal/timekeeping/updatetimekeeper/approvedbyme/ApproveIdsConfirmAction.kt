/*
 * Approves a ready-made list of string IDs through the fragment when the Int? result is exactly 5,
 * passing the list as it is. Null or any other result shows an info dialog with the failed
 * multi-approve message.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveIdsConfirmAction(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val list: List<String>
) : (Int?) -> Unit {
    override operator fun invoke(integer: Int?) {
        if (integer != null && integer == 5) {
            fragment.approveApplication(list)
        } else {
            val dialog = ModernDialogInfo.newInstance(
                    null,
                    fragment.getString(R.string.false_approve_multi_updatetimekeeper_process), null)
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
