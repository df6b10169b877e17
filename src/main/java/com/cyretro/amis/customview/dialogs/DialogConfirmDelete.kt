/*
 * newInstance takes no arguments, and callers assign onClickAccept directly before showing.
 * initView reuses the general message layout, hides its title, and sets a fixed confirm text and a
 * Delete label.
 */
package com.cyretro.amis.customview.dialogs

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Asks whether to delete; Delete closes it and calls the listener, Cancel only closes it.
 */
class DialogConfirmDelete : BaseDialogFragment() {

    interface OnClickAccept {
        fun onClickAccept()
    }

    var onClickAccept: OnClickAccept? = null

    companion object {
        fun newInstance(): DialogConfirmDelete = DialogConfirmDelete()
    }

    override fun getLayoutId(): Int = R.layout.dialog_message

    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvMessage).setText(R.string.confirm_delete_common)
        view.findViewById<TextView>(R.id.tvAccept).apply {
            setText(R.string.delete_application)
            setOnClickListener {
                // The dialog is dismissed first and the callback runs after. With no listener
                // assigned, Delete just closes the dialog.
                dismissAllowingStateLoss()
                onClickAccept?.onClickAccept()
            }
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismissAllowingStateLoss() }
    }
}
