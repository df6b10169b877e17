/*
 * Shows a dialog with a description text and a close button, sized a fixed margin narrower than
 * the screen. newInstance sets content and the close callback as plain fields on the new instance,
 * and initView reads content when the view is built. Closing dismisses the dialog first and then
 * runs the callback.
 */
package com.cyretro.amis.screen.main.personal.bonus.dialog

import android.os.Bundle
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.dialog_bonus_description.view.*

class DescriptionBonusDialog : BaseDialogFragment() {
    // Run once per close tap, after the dialog is dismissed.
    var buttonConsumer: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the dialog has neither the
        // content nor the callback that newInstance hands in, so it closes instead of showing
        // empty.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    override fun getLayoutWidth(): Int {
        // Width equals the screen width minus _36sdp, leaving a margin at the sides.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun initView(view: View) {
        // A null content leaves the text view empty.
        view.tvDes.text = content
        view.tvClose.setOnClickListener {
            dismiss()
            buttonConsumer?.invoke()
        }
    }

    var title: String? = null
    var content: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_bonus_description
    }

    companion object {
        fun newInstance(
            content: String?,
            buttonConsumer: (() -> Unit)? = null
        ): DescriptionBonusDialog = DescriptionBonusDialog().apply {
            arguments = Bundle().apply {
            }
            // Set as fields rather than in arguments, so these values are gone once the system
            // rebuilds the dialog.
            this@apply.content = content
            this.buttonConsumer = buttonConsumer
        }
    }
}
