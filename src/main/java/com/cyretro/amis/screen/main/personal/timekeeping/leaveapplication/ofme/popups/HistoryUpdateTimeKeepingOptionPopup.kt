/*
 * Shows a popup of actions for a leave application, with edit, send, delete and process rows shown
 * or hidden by the application's status and by whether it has a process to view. Callers should
 * set isProcess before status, because the status setter reads isProcess when deciding the
 * approved case. Taps on edit, send or delete report to the caller's IOptionCallback and close the
 * popup. The process row closes it and opens ProcessDialogFragment for suffix.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment

class HistoryUpdateTimeKeepingOptionPopup(context: Context,val callback: IOptionCallback ) :
    BasePopupWindow(context) {
    /**
     * Passed unchanged to ProcessDialogFragment when the process row is tapped; null if it was
     * never set.
     */
    var suffix: String? = null
    var status: ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                // NOT_SEND shows all three rows, WAITING_APPROVE and REJECTED hide only send, and
                // null or any other value changes nothing.
                when (value) {
                    ELeaveApplicationStatus.NOT_SEND -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.APPROVED -> {
                        // Rows are hidden only when isProcess is already true; otherwise an
                        // approved item keeps whatever visibility the layout or an earlier status
                        // gave it.
                        if (isProcess) {
                            rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.GONE
                        }
                    }
                    ELeaveApplicationStatus.REJECTED -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                // A failure while finding or updating a row goes to the shared handler instead of
                // escaping the setter.
                MISACommon.handleException(e)
            }
        }


    var isProcess: Boolean = false
        set(value) {
            field = value
            // Unlike status, this setter has no catch, so a failed lookup throws to the caller.
            rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility = if (field) View.VISIBLE else View.GONE
        }

    override fun getLayout(): Int {
        return R.layout.popup_history_update_time_keeper
    }

    override fun initView(rootView: View) {
        try {

            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnSend).setOnClickListener {
                callback.onSend()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                callback.onDelete()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
                // The popup is dismissed before the dialog opens, and the fragment manager is
                // taken by casting the root view's context to BaseActivity.
                dismiss()
                val processDialogFragment = ProcessDialogFragment(suffix)
                processDialogFragment.show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Implemented by the caller; each row tap here calls at most one of these methods.
     */
    interface IOptionCallback{
        fun onSeeHistory()
        fun onDelete()
        fun onEdit()
        fun onSend()
    }
}
