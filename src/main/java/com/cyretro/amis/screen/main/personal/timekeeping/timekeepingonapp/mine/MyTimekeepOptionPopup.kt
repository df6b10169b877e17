/*
 * Popup menu for the personal timekeeping screen, built from popup_my_time_keep_option, with one
 * face-ID entry that hands control to the caller.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon

class MyTimekeepOptionPopup(context: Context, val faceIdConsumer: () -> Unit) :
    BasePopupWindow(context) {
    override fun getLayout(): Int =
        R.layout.popup_my_time_keep_option

    override fun initView(rootView: View) {
        try {
            // The tap disables the row, runs the caller's face-ID action and then dismisses the
            // popup, so that action starts before the popup closes.
            rootView.findViewById<LinearLayout>(R.id.rlFaceId).setOnClickListener {
                MISACommon.disableView(it)
                faceIdConsumer.invoke()
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
