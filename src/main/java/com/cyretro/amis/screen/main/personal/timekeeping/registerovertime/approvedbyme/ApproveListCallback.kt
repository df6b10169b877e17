/*
 * Turns an approval check result into an action for a fixed set of overtime items: a result of 5
 * approves exactly the list given at construction, and anything else shows an information dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveListCallback (val fragment:ToMeOverTimeFragment,val list:ArrayList<OverTime>):(Int?)->Unit {
    override fun invoke(result: Int?) {


        if(result==5){
            // The captured list is approved as it is when the callback fires, not re-read from the
            // fragment.
            fragment.approveApplication(list)
        }
        else{
            var dialog= ModernDialogInfo.newInstance(null, fragment.getString(R.string.false_approve_multi_overtime_process), null)

            dialog.show(fragment.mActivity.supportFragmentManager)

        }
    }
}
