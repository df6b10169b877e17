/*
 * Shows a popup of three filter options for the note list and reports the chosen one through
 * IOptionCallback. getLayout supplies the popup_note_filter layout, and initView wires its tvAll,
 * tvLog and tvNote entries.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon

class FilterPopup(context: Context, val callback: IOptionCallback) : BasePopupWindow(context) {

    interface IOptionCallback {
        fun onSelectAll()
        fun onSelectLog()
        fun onSelectNote()
    }

    override fun initView(rootView: View) {
        try {
            // Each option calls its callback first and then dismisses, so the receiver handles the
            // choice while the popup is still showing.
            rootView.findViewById<TextView>(R.id.tvAll).setOnClickListener {
                callback.onSelectAll()
                dismiss()
            }
            rootView.findViewById<TextView>(R.id.tvLog).setOnClickListener {
                callback.onSelectLog()
                dismiss()
            }
            rootView.findViewById<TextView>(R.id.tvNote).setOnClickListener {
                callback.onSelectNote()
                dismiss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_note_filter
    }

}
