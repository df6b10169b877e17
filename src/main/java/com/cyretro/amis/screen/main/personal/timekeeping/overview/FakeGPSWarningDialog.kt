/*
 * Builds a warning dialog whose message is rendered from an HTML string resource, with a fixed
 * title, a link that opens a help page in the browser, and a close button. Tapping outside the
 * dialog does not dismiss it.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

class FakeGPSWarningDialog(
    val onClick: ((Int) -> Unit)? = null
) :
    BaseDialogFragment() {
    override fun getLayoutWidth(): Int {
        // Width is the screen width minus the _50sdp dimension, which leaves a side margin. For
        // example, a 1080 px screen with a 150 px dimension gives a 930 px dialog.
        return MISACommon.getScreenWidth(requireContext()) -
                resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fake_gps_warning
    }

    override fun initView(view: View) {
        try {
            // Parsing with HtmlCompat renders any markup in the string resource as styled text
            // instead of showing the raw tags.
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text =
                HtmlCompat.fromHtml(
                    getString(R.string.des_warning_fake_gps),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            // Touches outside the dialog are ignored, so the close button is the dialog's own way
            // out.
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text =
                getString(R.string.intro_title_4)
            // Opens the help URL with an ACTION_VIEW intent, which lets whichever app handles web
            // links display it.
            requireView().findViewById<AppCompatTextView>(R.id.tvViewGuideline).onClick {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://help.example/kb/disable-fake-gps/")
                )
                startActivity(browserIntent)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvClose).onClick {
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // throws after the host's state has been saved.
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            // Any exception during setup goes to the shared handler instead of propagating out of
            // initView.
            MISACommon.handleException(e)
        }
    }
}
