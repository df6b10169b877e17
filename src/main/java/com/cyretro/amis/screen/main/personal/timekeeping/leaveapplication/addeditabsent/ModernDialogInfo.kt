package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Information dialog: a title, a message and one button that closes it and then runs the consumer,
 * built like ModernDialogConfirm.
 */
class ModernDialogInfo : BaseDialogFragment() {
    var title: String? = ""
    var content: String? = ""
    var consumer: (() -> Unit)? = null

    companion object {
        fun newInstance(title: String?, content: String?, consumer: (() -> Unit)? = null): ModernDialogInfo {
            val fragment = ModernDialogInfo()
            fragment.arguments = Bundle()
            fragment.title = title
            fragment.content = content
            fragment.consumer = consumer
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modern_dialog_info
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun initView(view: View) {
        // Without a title only the message shows; the message is HTML, as in ModernDialogConfirm.
        view.findViewById<TextView>(R.id.tvTitle).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tvDes).text = Html.fromHtml(content ?: "")
        view.findViewById<TextView>(R.id.tvYes).setOnClickListener {
            dismiss()
            consumer?.invoke()
        }
    }
}
