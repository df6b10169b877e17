/*
 * Asks the user to confirm saving (or sending) a late-in/early-out form whose total late and early
 * time is zero. It reuses the logout dialog layout and overwrites its message and button labels
 * with fixed Vietnamese text. Each of the two buttons calls the matching `OnClickAccept` method
 * and then dismisses the dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

class DialogConfirmSaveLateInEarlyOut : BaseDialogFragment(){
    var title: String?=null
    var message: String?=null
    var isColorBlue: Boolean? = null



    /**
     * Must be assigned before either button is tapped, because the click listeners read it outside
     * the try block.
     */
    lateinit var onClickAccept : OnClickAccept

    override fun getLayoutWidth(): Int {
        // Width is the screen width minus 80sdp, and the `!!` requires the fragment to be attached
        // to a context.
        val width=context?.let { MISACommon.getScreenWidth(it)-resources.getDimensionPixelOffset(R.dimen._80sdp) }
        return width!!}

    override fun getLayoutId() = R.layout.dialog_logout_fragment


    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvMessage).text = "Tổng thời gian đi muộn, về sớm trên đơn đang bằng 0. Bạn có chắc chắn muốn lưu (hoặc gửi) đơn không?"

            requireView().findViewById<TextView>(R.id.tvAccept).text = "Lưu"
            requireView().findViewById<TextView>(R.id.tvCancel).text = "Hủy"
            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {

                    onClickAccept.onClickAccept()
                    dismiss()

            }
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                onClickAccept.onClickCancel()
                dismiss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    interface OnClickAccept {
        fun onClickAccept()
        /**
         * Has an empty default, so callers only need to override the accept action.
         */
        fun onClickCancel() {}
    }
}
