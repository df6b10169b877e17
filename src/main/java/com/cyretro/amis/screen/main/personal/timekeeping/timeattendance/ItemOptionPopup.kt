/*
 * Shows a popup with an edit row; tapping the row calls the supplied onEdit callback and then
 * closes the popup.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon

class ItemOptionPopup(context: Context, callback : IOptionCallback): BasePopupWindow(context) {
    val callback:IOptionCallback = callback
    interface IOptionCallback {
        fun onEdit()
    }
    override fun initView(rootView: View) {
        // Any exception while finding the row or attaching its listener goes to
        // MISACommon.handleException instead of propagating, and the edit row then has no click
        // handler.
        try {
            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }

        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_time_attendace
    }
}
