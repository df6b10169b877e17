/*
 * Builds a smaller option popup offering only edit and a process entry. Setting status shows edit
 * only for WAITING_APPROVE and hides it for approved or rejected items; setting isProcess shows or
 * hides the process entry. Edit reports through IOptionCallback and closes the popup, while the
 * process entry closes it and opens ProcessDialogFragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment

// Option popup with edit and process options
class ItemOptionPopup(
    context: Context,
    val callback: IOptionCallback
) : BasePopupWindow(context) {

    // Set application status to decide which option to show
    var status: ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                // A null or unlisted status leaves the edit row's visibility unchanged.
                when (value) {
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                    }

                    ELeaveApplicationStatus.APPROVED -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility =
                            View.GONE
                    }

                    ELeaveApplicationStatus.REJECTED -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                    }
                    else -> {}
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

    // Set suffix. (This is the declaration of the processing to be rendered)
    var suffix: String? = null

    // set is process
    // if true, show the process option
    var isProcess = false
        set(value) {
            field = value
            // Each assignment updates the row at once and does not depend on status, so the two
            // can be set in any order.
            rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility =
                if (value) (View.VISIBLE) else (View.GONE)
        }

    override fun getLayout(): Int {
        return R.layout.popup_attendace_item_option
    }

    override fun initView(rootView: View) {
        try {
            // The callback runs before dismiss, while the popup is still shown.
            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }

            rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
                // suffix is read when the row is tapped, so it can be set any time before then;
                // the context of rootView must be a BaseActivity.
                dismiss()
                ProcessDialogFragment(suffix).show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Carries only the edit action; the process entry is handled inside the popup itself.
     */
    interface IOptionCallback {
        fun onEdit()
    }

}
