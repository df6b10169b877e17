/*
 * A confirmation dialog that shows a title, an HTML-formatted message and two buttons. newInstance
 * stores the four texts both in the fragment's arguments bundle and in its fields, but sets the
 * accept callback only as a field. initView reloads the texts from the arguments, fills the four
 * text views and wires the buttons. Cancel only dismisses; accept dismisses and then runs the
 * callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

class ModernDialogConfirm : BaseDialogFragment() {
    var title: String? = ""
    var content: String? = ""
    var acceptString: String? = ""
    var cancelString: String? = ""
    /**
     * This is not put into the arguments bundle, so it lasts only as long as this instance; when
     * it is null, the accept button just dismisses.
     */
    var acceptConsumer: (() -> Unit)? = null

    companion object {
        fun newInstance(
            content: String?,
            title: String?,
            acceptString: String?,
            cancelString: String?,
            acceptConsumer: (() -> Unit)?
        ): ModernDialogConfirm {
            // The texts are kept in the bundle as well, and the callback lives only in its field.
            val args = Bundle()
            args.putString("content", content)
            args.putString("title", title)
            args.putString("acceptString", acceptString)
            args.putString("cancelString", cancelString)
            val fragment = ModernDialogConfirm()
            fragment.arguments = args
            fragment.content = content
            fragment.title = title
            fragment.acceptString = acceptString
            fragment.cancelString = cancelString
            fragment.acceptConsumer = acceptConsumer
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modern_dialog_confirm
    }

    override fun getLayoutWidth(): Int {
        // The width is the screen width less the pixel offset of the _36sdp dimension, which
        // leaves a margin around the dialog.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun initView(root: View) {
        // When arguments exist, their values replace the fields set in newInstance; a missing key
        // gives null. Without arguments, the fields keep their values.
        arguments?.let {
            content = it.getString("content")
            title = it.getString("title")
            acceptString = it.getString("acceptString")
            cancelString = it.getString("cancelString")
        }
        // The content is parsed as HTML, so markup in it renders as formatting rather than as
        // literal tags.
        root.findViewById<TextView>(R.id.tvDes).text = Html.fromHtml(content)
        root.findViewById<TextView>(R.id.tvTitle).text = title
        root.findViewById<TextView>(R.id.tvNo).text = cancelString
        root.findViewById<TextView>(R.id.tvYes).text = acceptString

        root.findViewById<TextView>(R.id.tvNo).setOnClickListener {
            dismiss()
        }
        root.findViewById<TextView>(R.id.tvYes).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback runs after the
            // dialog is already closing.
            dismiss()
            acceptConsumer?.invoke()
        }

    }
}
