/*
 * Receives a nullable integer result and either approves the captured ID list through the fragment
 * or shows an information dialog on the activity's fragment manager.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

internal class ApproveResultCallback(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val list: List<String>
) : (Int?) -> Unit {

    override fun invoke(result: Int?) {
        // Only the value 5 triggers approval; null and every other number go to the dialog.
        if (result != null && result == 5) {
            fragment.approveApplication(list)
        } else {
            ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_updatetimekeeper_process),
                null
            ).show(fragment.mActivity.supportFragmentManager)
        }
    }
}
