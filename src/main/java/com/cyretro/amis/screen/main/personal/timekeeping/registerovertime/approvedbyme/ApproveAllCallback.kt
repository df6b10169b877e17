/*
 * Turns the Int? result of an approval check into an action: a result of 5 approves every overtime
 * item currently in the fragment's approved-by-me adapter list, and any other result shows an
 * information dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveAllCallback (val fragment:ToMeOverTimeFragment):(Int?)->Unit{
    override fun invoke(result: Int?) {

        // Null falls to the dialog branch too, since only exactly 5 triggers approval.
        if(result==5){
            fragment.approveApplication(fragment.adapterApprovedByMeOT.list)
        }
        else{
            var dialog= ModernDialogInfo.newInstance(null, fragment.getString(R.string.false_approve_multi_overtime_process), null)

            dialog.show(fragment.mActivity.supportFragmentManager)

        }

    }

}
