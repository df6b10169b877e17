/*
 * Shows a confirmation dialog for rejecting a review. It collects a free-text reason and hands it
 * to the consumer callback when Yes is tapped, while Cancel and the close icon only dismiss.
 */
package com.cyretro.amis.screen.reviews.approval.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.onClickView

class DialogConfirmRejectReview(val consumer :(String)->Unit = {}) : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the dialog lacks the consumer
        // that its creator hands in, so it closes instead of offering a Yes that rejects nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    override fun getLayoutWidth() : Int{
        // Width is the screen width less the _50sdp dimension in pixels, which leaves a margin at
        // both sides.
        return MISACommon.getScreenWidth(requireContext())-resources.getDimensionPixelOffset(R.dimen._50sdp)
    }
    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tvCancel).onClickView{
            dismissAllowingStateLoss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick{
            // The close icon replays a click on Cancel, so both exits share one dismiss path.
            requireView().findViewById<TextView>(R.id.tvCancel).performClick()
        }
        requireView().findViewById<TextView>(R.id.tvYes).onClickView{
            // The reason goes to the consumer exactly as typed, even when empty, with no check
            // here. The dialog closes only after the consumer returns.
            consumer(requireView().findViewById<EditText>(R.id.etReason).text.toString())
            dismissAllowingStateLoss()
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm_reject_review
    }
}
