package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

/**
 * Approves the list captured at construction, not the adapter's current list.
 */
class ApproveListCallback (val it:ToMeOverTimeFragment,val list:ArrayList<OverTime>):(Int?)->Unit {
    override fun invoke(p1: Int?) {


        // Only a result of 5 approves; null or any other value shows the failure dialog.
        if(p1==5){
            it.approveApplication(list)
        }
        else{
            var dialog= ModernDialogInfo.newInstance(null, it.getString(R.string.false_approve_multi_overtime_process), null)

            dialog.show(it.mActivity.supportFragmentManager)

        }
    }
}
