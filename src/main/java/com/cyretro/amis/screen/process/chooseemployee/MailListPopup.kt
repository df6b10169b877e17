/*
 * Popup that shows one text, given when it is built, in the `tvContent` view of the
 * `popup_mail_list` layout; `init` sets the text and `initView` does nothing.
 */
package com.cyretro.amis.screen.process.chooseemployee

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow

class MailListPopup(context: Context,var content : String) : BasePopupWindow(context) {
    init {
        rootView.findViewById<TextView>(R.id.tvContent).text = content
    }

    override fun initView(rootView: View) {
    }

    override fun getLayout() = R.layout.popup_mail_list
}
