/*
 * Shows a warning dialog that cannot be closed by touching outside it, with an optional title and
 * an HTML-formatted message, and reports the user's choice through onClick. Tapping close reports
 * false and dismisses the dialog, while tapping the message reports true and leaves the dialog
 * open.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.dialog_warning_process.*

class WarningProcessDialog(
    val message: String?,
    val title: String? = null,
    val onClick: ((Boolean) -> Unit)? = null
) : BaseDialogFragment() {
    companion object {
        const val STORE_LINK = "Store.shop.example"
    }

    // Screen width minus a fixed margin; for example, a 1080 px screen with a 140 px offset gives
    // a 940 px dialog.
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            this.dialog?.setCanceledOnTouchOutside(false)
            tvTitle.text = title
            tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            this.tvClose.onClick {
                onClick?.invoke(false)
                dismissAllowingStateLoss()
            }
            this.tvMessage.onClick {
                onClick?.invoke(true)
            }
            // Messages containing STORE_LINK get text that cannot be selected; all other messages
            // can be selected.
            if (message?.contains(STORE_LINK) == true) {
                tvMessage.setTextIsSelectable(false)
            } else {
                tvMessage.setTextIsSelectable(true)
            }

            tvMessage.text = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_warning_process
    }

}
