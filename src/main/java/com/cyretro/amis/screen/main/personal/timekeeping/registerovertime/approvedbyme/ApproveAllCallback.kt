package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

/**
 * Approval runs on the fragment's current adapter list when the check callback delivers exactly 5.
 */
class ApproveAllCallback (val it:ToMeOverTimeFragment):(Int?)->Unit{
    override fun invoke(p1: Int?) {

        // Only a result of exactly 5 approves; any other value, including null, shows the failure
        // dialog.
        if(p1==5){
            it.approveApplication(it.adapterApprovedByMeOT.list)
        }
        else{
            var dialog= ModernDialogInfo.newInstance(null, it.getString(R.string.false_approve_multi_overtime_process), null)

            dialog.show(it.mActivity.supportFragmentManager)

        }

    }

}
