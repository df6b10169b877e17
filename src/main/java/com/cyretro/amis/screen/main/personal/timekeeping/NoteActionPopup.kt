/*
 * Popup with edit and delete options that forwards each tap to the IOptionCallback given at
 * construction. It then dismisses itself.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import android.content.Context
import android.view.View

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.popup_note_action.view.*

class NoteActionPopup(context: Context, val callback: IOptionCallback) : BasePopupWindow(context) {

    override fun getLayout(): Int {
        return R.layout.popup_note_action
    }

    override fun initView(rootView: View) {
        try {
            // Synthetic ids resolve against the popup's inflated root here, not an activity.
            with(rootView) {
                lnEdit.setOnClickListener {
                    callback.onEdit()
                    dismiss()
                }
                lnDelete.setOnClickListener {
                    callback.onDelete()
                    dismiss()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Implemented by the popup's owner, whose methods run before the popup dismisses.
    interface IOptionCallback {
        fun onEdit()
        fun onDelete()
    }
}
