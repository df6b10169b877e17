/*
 * Shows a popup built from the popup_change_authenticator layout whose edit entry runs the
 * supplied consumer and then closes the popup.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.detailattachment

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon

class ChangeAuthenticatorPopup(context: Context, val consumer : () -> Unit) : BasePopupWindow(context) {

    override fun getLayout(): Int {
        return R.layout.popup_change_authenticator
    }

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<TextView>(R.id.tvEditAuthenticator).setOnClickListener {
                MISACommon.disableView(it)
                // The consumer runs before dismiss, while the popup is still showing; the try
                // block only guards finding the view and attaching the listener, not the click
                // itself.
                consumer.invoke()
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
