/*
 * Callback taking a phone number: if isCalling, set at construction, is true it starts a call
 * through MISACommon, otherwise an SMS, both from the author profile activity.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.common.MISACommon

class CallOrSmsAction(private val isCalling: Boolean, private val activity: AuthorProfileActivity) : (String) -> Unit {
    override fun invoke(phone: String) {
        this.callOrSendSms(phone)
    }

    private fun callOrSendSms(phone: String){
        if (isCalling) MISACommon.startCallOut(activity, phone)
        else MISACommon.startSmsOut(activity, phone, null)
    }
}
