/*
 * newInstance and the setters fill plain fields before the dialog is shown. initView copies them
 * onto the layout once, so setters called after it has run do not change the screen. Accept
 * notifies both kinds of listener if they are set, and the IClickAccept one receives the message
 * text. Cancel notifies only the OnClickAccept listener, through onClickCancel.
 */
package com.cyretro.amis.customview.dialogs

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Confirm dialog: an optional title, a message, an accept button and (unless isShowCancel is false) a cancel
 * button. Both buttons close it; the listener hears which one was tapped.
 */
class DialogMessage : BaseDialogFragment() {

    /**
     * Being a fun interface, it can be written as a Kotlin lambda for onClickAccept. onClickCancel
     * defaults to doing nothing.
     */
    fun interface OnClickAccept {
        fun onClickAccept()

        fun onClickCancel() {}
    }

    interface IClickAccept {
        fun onClickAccept(txt: String?)
    }

    var onClickAccept: OnClickAccept? = null
    private var iClickAccept: IClickAccept? = null
    private var title: String? = null
    private var message: String? = null
    private var isShowCancel = false
    private var textAccept: String? = null
    private var textCancel: String? = null
    private var textAcceptColor: Int? = null
    private var textCancelColor: Int? = null

    companion object {
        fun newInstance(title: String?, message: String?, isShowCancel: Boolean = true): DialogMessage {
            val dialog = DialogMessage()
            // arguments gets an empty Bundle; the values themselves are kept only in the fields
            // below.
            dialog.arguments = Bundle()
            dialog.title = title
            dialog.message = message
            dialog.isShowCancel = isShowCancel
            return dialog
        }
    }

    /**
     * The public var onClickAccept already generates a JVM setter named setOnClickAccept taking
     * OnClickAccept. JvmName gives this method a different JVM name, so the two do not clash.
     */
    @JvmName("setOnClickAcceptListener")
    fun setOnClickAccept(onClickAccept: OnClickAccept?) {
        this.onClickAccept = onClickAccept
    }

    fun setOnClickAccept(iClickAccept: IClickAccept?) {
        this.iClickAccept = iClickAccept
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTextAccept(text: String?) {
        textAccept = text
    }

    fun setTextCancel(text: String?) {
        textCancel = text
        // Giving a cancel text also turns the cancel button on, even when newInstance was called
        // with isShowCancel false.
        isShowCancel = true
    }

    /**
     * This takes a colour resource id, not a colour value. initView resolves it with
     * ContextCompat.getColor.
     */
    fun setTextAcceptColor(colorRes: Int) {
        textAcceptColor = colorRes
    }

    fun setTextCancelColor(colorRes: Int) {
        textCancelColor = colorRes
    }

    override fun getLayoutId(): Int = R.layout.dialog_message

    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvAccept = view.findViewById<TextView>(R.id.tvAccept)
        // A null or empty title hides the title row.
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvTitle.text = title
        view.findViewById<TextView>(R.id.tvMessage).text = message
        tvCancel.visibility = if (isShowCancel) View.VISIBLE else View.GONE
        // A null text or colour keeps whatever the layout defines.
        textAccept?.let { tvAccept.text = it }
        textCancel?.let { tvCancel.text = it }
        textAcceptColor?.let { tvAccept.setTextColor(ContextCompat.getColor(view.context, it)) }
        textCancelColor?.let { tvCancel.setTextColor(ContextCompat.getColor(view.context, it)) }
        tvAccept.setOnClickListener {
            dismissAllowingStateLoss()
            onClickAccept?.onClickAccept()
            iClickAccept?.onClickAccept(message)
        }
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
            onClickAccept?.onClickCancel()
        }
    }
}
