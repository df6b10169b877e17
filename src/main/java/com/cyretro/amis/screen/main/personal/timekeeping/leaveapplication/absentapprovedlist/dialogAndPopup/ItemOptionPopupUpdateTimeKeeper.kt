/*
 * Popup menu for one timekeeper update request with three rows: edit, approval process and punch
 * history. The caller sets status and isProcess after construction to show or hide the edit and
 * process rows, and sets suffix before the process row is tapped. Each row dismisses the popup
 * before acting, so the popup is gone by the time the callback or dialog runs.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment

/**
 * Option popup of a timekeeper update request: edit (while it waits for approval), its approval
 * process, and the history of the punches it changes.
 */
class ItemOptionPopupUpdateTimeKeeper(
    context: Context,
    val callback: IOptionCallback
) : BasePopupWindow(context) {

    interface IOptionCallback {
        fun onEdit()
        fun onUpdateTimeKeeper()
    }

    var suffix: String? = null
    var state: Int? = null

    var status: ELeaveApplicationStatus? = null
        set(value) {
            // Edit is shown only while the request waits for approval; every other status, and
            // null, hides it.
            field = value
            rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility =
                if (value == ELeaveApplicationStatus.WAITING_APPROVE) View.VISIBLE else View.GONE
        }

    var isProcess = false
        set(value) {
            field = value
            rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun getLayout(): Int = R.layout.popup_update_time_keeper_item_option

    override fun initView(rootView: View) {
        rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
            dismiss()
            callback.onEdit()
        }
        rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
            dismiss()
            // Passes suffix as it is at tap time; the cast throws unless the popup's context is a
            // BaseActivity.
            ProcessDialogFragment(suffix).show((rootView.context as BaseActivity<*>).supportFragmentManager)
        }
        rootView.findViewById<LinearLayout>(R.id.lnUpdateTimeKeeper).setOnClickListener {
            dismiss()
            callback.onUpdateTimeKeeper()
        }
    }
}
