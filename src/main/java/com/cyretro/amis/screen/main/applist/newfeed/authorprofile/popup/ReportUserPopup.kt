/*
 * Shows a popup whose root layout is a single report action: tapping it runs the caller's consumer
 * and then dismisses the popup.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.popup

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

class ReportUserPopup(context: Context, var consumer: () -> Unit) : BasePopupWindow(context) {

    override fun initView(rootView: View) {
        try {
            // The try covers only finding the view and registering the listener; an exception
            // thrown later by consumer inside the click is outside it.
            rootView.findViewById<LinearLayout>(R.id.lnRoot).onClick {
                consumer.invoke()
                dismiss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_report_user_popup
    }


}
