/*
 * Shows a popup whose only wired action is the process row. Clicking it dismisses the popup and
 * opens ProcessDialogFragment for applicationObject on the hosting BaseActivity's fragment
 * manager.
 */
package com.cyretro.amis.common

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment

class ForwardApplicationOptionPopup(context: Context) : BasePopupWindow(context) {

    var applicationObject: CnbApplication? = null

    override fun getLayout(): Int {
        return R.layout.popup_forward_application_option
    }

    override fun initView(rootView: View) {
        rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
            dismiss()
            // Computed when the row is clicked, from the current applicationObject. Attendance
            // items get "Attendance/<applicationId>", and anything else, including null, gets an
            // empty string.
            val suffix =  if (applicationObject is Attendance){
                String.format("%s/%s", "Attendance", (applicationObject as Attendance).applicationId())
            }else{
                ""
            }
            val dialog = ProcessDialogFragment(suffix)
            val fm = (context  as BaseActivity<*>).supportFragmentManager
            dialog.show(fm)
        }
    }

}
