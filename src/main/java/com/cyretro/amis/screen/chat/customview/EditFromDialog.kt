package com.cyretro.amis.screen.chat.customview

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Asks for a new text (e.g. a group's name), prefilled with the current one. Save closes the
 * dialog and hands the trimmed text to [consumer] when it is not empty; Cancel only closes it.
 */
class EditFromDialog : BaseDialogFragment() {
    private var title: String? = null
    private var content: String? = null
    var consumer: ((String) -> Unit)? = null

    companion object {
        fun newInstance(title: String?, content: String?): EditFromDialog = EditFromDialog().apply {
            this.title = title
            this.content = content
        }
    }

    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun getLayoutId(): Int = R.layout.dialog_edit_from

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).text = title
        val edtContent = view.findViewById<EditText>(R.id.edtContent)
        edtContent.setText(content)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            val text = edtContent.text.toString().trim()
            if (text.isNotEmpty()) {
                dismissAllowingStateLoss()
                consumer?.invoke(text)
            }
        }
    }
}
