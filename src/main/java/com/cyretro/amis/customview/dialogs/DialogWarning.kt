/*
 * newInstance stores the title and message, and initView puts them on the layout. The listener,
 * given through setOnClickAccept, hears both the button tap and a cancel of the dialog.
 */
package com.cyretro.amis.customview.dialogs

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Warning dialog: an optional title, a message and one button that closes it.
 */
class DialogWarning : BaseDialogFragment() {

    interface OnClickAccept {
        fun onClickAccept()

        fun onClickCancel() {}
    }

    private var onClickAccept: OnClickAccept? = null
    private var ttlDialog: String? = null
    private var cnDialog: String? = null

    companion object {
        fun newInstance(ttlDialog: String?, cnDialog: String?): DialogWarning {
            val dialog = DialogWarning()
            dialog.ttlDialog = ttlDialog
            dialog.cnDialog = cnDialog
            return dialog
        }
    }

    fun setOnClickAccept(onClickAccept: OnClickAccept?) {
        this.onClickAccept = onClickAccept
    }

    override fun getLayoutId(): Int = R.layout.dialog_warning

    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        // A null or empty title hides the title row.
        tvTitle.visibility = if (ttlDialog.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvTitle.text = ttlDialog
        view.findViewById<TextView>(R.id.tvMessage).text = cnDialog
        view.findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            // The dialog is dismissed before the listener's onClickAccept runs.
            dismissAllowingStateLoss()
            onClickAccept?.onClickAccept()
        }
        // This fires when the dialog is cancelled, for example by back, not when the button
        // dismisses it. The listener is read when the cancel happens, so one set after initView is
        // still called.
        dialog?.setOnCancelListener { onClickAccept?.onClickCancel() }
    }
}
