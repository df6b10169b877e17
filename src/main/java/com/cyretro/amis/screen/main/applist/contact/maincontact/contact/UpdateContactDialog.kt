/*
 * A dialog about updating contacts that reports the user's choice once through consumer and then
 * closes. Each button invokes consumer before dismiss(), and the width leaves a margin relative to
 * the screen.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

class UpdateContactDialog(val consumer: (Boolean) -> Unit) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_update_contact
    }

    override fun initView(view: View) {
        try {
            // The tvCancel button reports true and the tvAccept button reports false.
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke(true)
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvAccept)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.invoke(false)
                    dismiss()
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // For example, a 1080 px wide screen on which 50 dp converts to 150 px gives a 930 px
        // dialog.
        return MISACommon.getScreenWidth(mActivity) - MISACommon.convertDpToPx(50f, mActivity)
    }
}
