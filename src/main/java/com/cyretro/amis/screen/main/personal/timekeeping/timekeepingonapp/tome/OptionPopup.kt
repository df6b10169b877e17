/*
 * Shows a popup menu for a time-keeping item with approve and reject actions. Each tap runs the
 * matching callback and then closes the popup, and the status property decides which of the two
 * actions are visible.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import android.content.Context
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.popup_timekeep_item_option.view.*

class OptionPopup(context: Context, val onApprove: () -> Unit, val onReject: () -> Unit) :
    BasePopupWindow(context) {
    override fun getLayout(): Int =
        R.layout.popup_timekeep_item_option

    override fun initView(rootView: View) {
        try {
            // Each handler calls its callback before dismiss, so the callback runs while the popup
            // is still showing.
            rootView.lnApprove.setOnClickListener {
                MISACommon.disableView(it)
                onApprove()
                dismiss()
            }
            rootView.lnReject.setOnClickListener {
                MISACommon.disableView(it)
                onReject()
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Setting status toggles the two rows: 3 shows only approve, 2 shows only reject, and 1, null
    // or any other value shows both. The setter reads rootView, so assign it only after the layout
    // has been inflated.
    var status: Int? = 0
        set(value) {
            field = value

            when (value) {
                3 -> {
                    rootView.lnApprove.visibility = View.VISIBLE
                    rootView.lnReject.visibility = View.GONE
                }
                2 -> {
                    rootView.lnApprove.visibility = View.GONE
                    rootView.lnReject.visibility = View.VISIBLE
                }
                1 -> {
                    rootView.lnApprove.visibility = View.VISIBLE
                    rootView.lnReject.visibility = View.VISIBLE
                }
                else -> {
                    rootView.lnApprove.visibility = View.VISIBLE
                    rootView.lnReject.visibility = View.VISIBLE
                }
            }
        }

}
