/*
 * Shows a full-width confirmation dialog built from modern_dialog_confirm. The three newInstance
 * overloads all end in the seven-argument one. The shortest has no cancel text or cancel callback
 * and closes on an outside touch. The second has no cancel text or callback either, but lets the
 * caller choose the outside-touch rule. The fields are set on the new instance before it is shown
 * and are read once, in initView.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment

/**
 * A yes/no confirmation: title (hidden when null), message, and two buttons. The accept button
 * runs consumer, the other runs cancelConsumer; either closes the dialog. A null button text keeps
 * the layout's word.
 */
class DialogConfirm : BaseDialogFragment() {
    private var title: String? = null
    private var message: String? = null
    private var textAccept: String? = null
    private var textCancel: String? = null
    private var consumer: (() -> Unit)? = null
    private var cancelConsumer: (() -> Unit)? = null
    private var cancelableOutside: Boolean = true

    companion object {
        /**
         * Called with only a title and message, this gives a dialog whose accept button just
         * closes it.
         */
        fun newInstance(
            title: String?,
            message: String?,
            textAccept: String? = null,
            consumer: (() -> Unit)? = null
        ): DialogConfirm = newInstance(title, message, textAccept, null, consumer, null, true)

        fun newInstance(
            title: String?,
            message: String?,
            textAccept: String?,
            consumer: (() -> Unit)?,
            cancelableOutside: Boolean
        ): DialogConfirm = newInstance(title, message, textAccept, null, consumer, null, cancelableOutside)

        fun newInstance(
            title: String?,
            message: String?,
            textAccept: String?,
            textCancel: String?,
            consumer: (() -> Unit)?,
            cancelConsumer: (() -> Unit)?,
            cancelableOutside: Boolean
        ): DialogConfirm = DialogConfirm().apply {
            this.title = title
            this.message = message
            this.textAccept = textAccept
            this.textCancel = textCancel
            this.consumer = consumer
            this.cancelConsumer = cancelConsumer
            this.cancelableOutside = cancelableOutside
        }
    }

    override fun getLayoutWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getLayoutId(): Int = R.layout.modern_dialog_confirm

    override fun initView(view: View) {
        // dialog is null-checked, so when there is no Dialog the outside-touch rule is not
        // applied.
        dialog?.setCanceledOnTouchOutside(cancelableOutside)
        view.findViewById<TextView>(R.id.tvTitle).apply {
            text = title
            // An empty title is hidden as well as a null one.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tvDes).text = message
        view.findViewById<TextView>(R.id.tvYes).apply {
            textAccept?.let { text = it }
            setOnClickListener {
                // Dismissing first means the callback runs with the dialog already closed.
                dismiss()
                consumer?.invoke()
            }
        }
        view.findViewById<TextView>(R.id.tvNo).apply {
            textCancel?.let { text = it }
            setOnClickListener {
                dismiss()
                cancelConsumer?.invoke()
            }
        }
    }
}
