/*
 * Receives the result of the same-approver check and either approves the whole list through the
 * fragment or shows the false_approve_multi_overtime_process dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

import java.util.ArrayList

class SameApproverCallback(private val fragment: ToMeOverTimeFragment, private val list: ArrayList<OverTime>): (Int?) -> Unit {
    private fun handleSameApproverResult(integer: Int?) {
        // Only a result of exactly 5 goes on; null or any other value, e.g. 2, ends in the dialog,
        // and nothing is approved.
        if (integer == null || integer != 5) {
            ModernDialogInfo.newInstance(null, fragment.getString(R.string.false_approve_multi_overtime_process), null)
                .show(fragment.mActivity.supportFragmentManager)
        } else {
            fragment.approveApplication(list)
        }
    }

    override fun invoke(integer: Int?) {
        handleSameApproverResult(integer)
    }
}
