/*
 * initView wires the single copy row once the layout from getLayoutId is inflated, and that row's
 * click handler does all the work.
 */
package com.cyretro.amis.screen.chat.bottomsheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.bottomsheet_copy_action.*

/**
 * Offers to copy a chat message's text; Copy puts it on the clipboard and closes the sheet.
 */
class CopyBottomSheet(
    private val text: String?
) : BaseBottomSheetDialogFragment() {

    override fun initView(rootView: View) {
        // This try covers only setting the listener; an exception thrown later inside the click
        // handler is not caught here.
        try {
            lnCopy.setOnClickListener {
                // Blocks repeated taps briefly, so a double tap copies only once.
                MISACommon.disableView(it)
                dismiss()
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // A null message text gives an empty clip instead of failing.
                clipboard.setPrimaryClip(ClipData.newPlainText("message", text ?: ""))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottomsheet_copy_action
    }
}
