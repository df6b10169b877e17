/*
 * Turns an approval check result into an action: a result of 5 calls the fragment's no-argument
 * approval, and anything else, null included, shows an information dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveDefaultCallback (val fragment:ToMeOverTimeFragment):(Int?)->Unit  {
    override fun invoke(result: Int?) {
        if(result==5){
            // Uses the overload without a list, unlike the sibling callbacks that pass items
            // explicitly.
            fragment.approveApplication()
        }
        else{
            var dialog= ModernDialogInfo.newInstance(null, fragment.getString(R.string.false_approve_multi_overtime_process), null)

            dialog.show(fragment.mActivity.supportFragmentManager)

        }
    }
}
