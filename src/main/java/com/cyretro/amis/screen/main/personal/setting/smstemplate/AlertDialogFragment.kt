/*
 * Builds a platform AlertDialog from the title, message, button labels and optional EditText
 * passed to a constructor. onCreateDialog adds each part only when it is non-null, renders the
 * message as HTML, and sends button clicks to onClickListener. The fields are only set by the
 * constructors, so a fragment made with the no-argument constructor shows an empty dialog.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.cyretro.amis.common.MISACommon

class AlertDialogFragment : DialogFragment {
    private var title: String? = null
    private var message: String? = null
    var onClickListener: OnClickListener? = null
    private var postive: String? = null
    private var negative: String? = null
    private var inputText: EditText? = null

    constructor() {}
    constructor(mTitle: String?, mContent: String?, mPostiveContent:String?,mNegativeContent: String?, mOnClickListener: OnClickListener?) {
        this.message = mContent
        this.title = mTitle
        this.onClickListener = mOnClickListener
        this.postive = mPostiveContent
        this.negative = mNegativeContent
    }

    constructor(title: String?, message: String?, postive:String?,negative: String?,editText:EditText?, onClickListener: OnClickListener?) {
        this.message = message
        this.title = title
        this.onClickListener = onClickListener
        this.postive = postive
        inputText = editText
        this.negative = negative
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        var builder = AlertDialog.Builder(context)
            try {
                title?.let {
                    builder.setTitle(title)
                }
                message?.let {
                    // Html.fromHtml renders markup in the message, so tags such as font or b are
                    // drawn rather than shown as text.
                    builder.setMessage(Html.fromHtml(message))
                }

                this.postive?.let {
                    // Each button is added only when its label is non-null; AlertDialog buttons
                    // dismiss the dialog after the click handler returns.
                    builder.setPositiveButton(it
                    ) { dialog, which -> onClickListener!!.onClickPostive() }
                }
                this.negative?.let {
                    builder.setNegativeButton(it
                    ) { dialog, which -> onClickListener!!.onClickNegative() }
                }
                 inputText?.let {
                     // The EditText becomes the dialog's custom view, so the caller reads the
                     // typed text through its own reference to that view.
                     builder.setView(it)
                }
            } catch (e: Exception) {
                // A failure here still reaches create below, so the dialog shows whatever parts
                // were set before the exception.
                MISACommon.handleException(e)
            }
        return builder.create()
    }

    /**
     * Because it extends DialogInterface, implementers must also provide cancel and dismiss, not
     * just the two click methods.
     */
    interface OnClickListener : DialogInterface {
        fun onClickPostive()
        fun onClickNegative()
    }

}
