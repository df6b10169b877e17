/*
 * A one-button message dialog. newInstance stores the texts, initView hides the title and cancel
 * button of the shared message layout and fills in the message. The button closes the dialog
 * before calling the listener set through setOnClickAccept.
 */
package com.cyretro.amis.screen.main.applist.group.popup

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Tells the user that groups are not in use for their company; its one button closes it.
 */
class DialogPermissionGroup : BaseDialogFragment() {
    interface OnClickAccept {
        fun onClickAccept()
    }

    private var message: String? = null
    private var textButton: String? = null
    /**
     * Optional. With none set, the button only closes the dialog.
     */
    private var onClickAccept: OnClickAccept? = null

    companion object {
        fun newInstance(message: String?, textButton: String?): DialogPermissionGroup {
            val dialog = DialogPermissionGroup()
            dialog.message = message
            dialog.textButton = textButton
            return dialog
        }
    }

    fun setOnClickAccept(onClickAccept: OnClickAccept?) {
        this.onClickAccept = onClickAccept
    }

    override fun getLayoutId(): Int = R.layout.dialog_message

    /**
     * Seven eighths of the screen width, for example 1080 px gives 945 px.
     */
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvMessage).text = message
        val tvAccept = view.findViewById<TextView>(R.id.tvAccept)
        // A null button text keeps the label the layout already has.
        textButton?.let { tvAccept.text = it }
        tvAccept.setOnClickListener {
            // Dismissing with state loss allowed still closes the dialog after the state was
            // saved. The listener runs afterwards.
            dismissAllowingStateLoss()
            onClickAccept?.onClickAccept()
        }
    }
}
