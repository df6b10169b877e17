/*
 * Shows a dialog with a message and a single button. Tapping the button calls the onClickAccept
 * callback and then dismisses the dialog. newInstance sets the message, and the caller must assign
 * onClickAccept before the dialog can be tapped.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.view.View
import android.widget.TextView

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

class DialogErrorUpdateTime : BaseDialogFragment() {
    var message: String? = null
    /**
     * Must be assigned before the button is tapped; reading it while unset throws inside the click
     * listener.
     */
    lateinit var onClickAccept: OnClickAccept

    override fun getLayoutWidth(): Int {
        // Uses the screen width minus the _50sdp dimension.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(
            R.dimen._50sdp
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_error_update_time_keeper
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                // The callback runs before this dialog dismisses itself.
                onClickAccept.onClickAccept()
                dismiss()
            }
            // A null message leaves the text view empty.
            requireView().findViewById<TextView>(R.id.tvMessage).text = message
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    interface OnClickAccept {
        fun onClickAccept()
    }

    companion object {
        fun newInstance(message: String?): DialogErrorUpdateTime {
            val fragment = DialogErrorUpdateTime()
            // The message is kept in a field, not in the arguments bundle.
            fragment.message = message
            return fragment
        }
    }
}
