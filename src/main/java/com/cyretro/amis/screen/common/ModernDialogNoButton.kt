package com.cyretro.amis.screen.common

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Dialog ModernDialogNoButton: Dialog không có nút
 *
 */
class ModernDialogNoButton : BaseDialogFragment(){
    // Định nghĩa message sẽ hiển thị
    var content: String? = ""

    companion object {
        /**
         * hàm tĩnh trả về instance của dialog
         */
        fun newInstance(
            content: String?,
        ): ModernDialogNoButton {
            // The message is kept in the arguments Bundle as well as in the content field.
            val args = Bundle()
            args.putString("content", content)
            val fragment = ModernDialogNoButton()
            fragment.arguments = args
            fragment.content = content
            return fragment
        }
    }


    override fun getLayoutWidth(): Int {
        // Lấy độ rộng của thiết bị để gán size giao diện cho dialog
        val curWidth = MISACommon.getScreenWidth(requireContext())
        // Width is the screen width minus the _36sdp margin. For example, a 1080 px screen with a
        // 108 px margin gives a 972 px dialog.
        val marginWidth = resources.getDimensionPixelOffset(R.dimen._36sdp)
        return curWidth - marginWidth
    }


    // Khởi tạo giao diện
    override fun initView(view: View) {
        // Nội dung dialog
        val tvMsg = view.findViewById<TextView>(R.id.tvDes)
        // The content is parsed as HTML, so markup in the message renders as formatting rather
        // than literal text.
        tvMsg.text = Html.fromHtml(arguments?.getString("content") ?: content)
    }

    // lấy layoutId
    override fun getLayoutId(): Int
        = R.layout.dialog_modern_no_button
}
