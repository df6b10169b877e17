/*
 * Shows a popup with four status filters. Tapping one passes the matching EApprovalReview to the
 * caller's consumer and then dismisses the popup. The caller decides what filtering means.
 */
package com.cyretro.amis.screen.reviews.approval.popup

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.data.entities.review.addreview.EApprovalReview
import com.cyretro.amis.extensions.onClick

class FilterApprovalPopup(context: Context, val consumer: (EApprovalReview) -> Unit) :
    BasePopupWindow(context) {

    override fun initView(rootView: View) {
        val tvAll = rootView.findViewById<AppCompatTextView>(R.id.tvAll)
        // The consumer runs before dismiss, so the caller handles the choice while the popup is
        // still open.
        tvAll.onClick {
            consumer.invoke(EApprovalReview.ALL)
            dismiss()
        }
        val tvPending = rootView.findViewById<AppCompatTextView>(R.id.tvPending)
        tvPending.onClick {
            consumer.invoke(EApprovalReview.PENDING)
            dismiss()
        }
        val tvApproved = rootView.findViewById<AppCompatTextView>(R.id.tvApproved)
        tvApproved.onClick {
            consumer.invoke(EApprovalReview.APPROVED)
            dismiss()
        }
        val tvRejected = rootView.findViewById<AppCompatTextView>(R.id.tvRejected)
        tvRejected.onClick {
            consumer.invoke(EApprovalReview.REJECTED)
            dismiss()
        }
    }

    /**
     * initView looks up tvAll, tvPending, tvApproved and tvRejected in this layout.
     */
    override fun getLayout(): Int {
        return R.layout.popup_filter_approval
    }
}
