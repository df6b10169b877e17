/*
 * Accepts a Boolean result and discards both the success value and any failure message.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.listener.ICallbackResponse

class ClosePollCallback : ICallbackResponse<Boolean> {
    override fun onSuccess(response: Boolean?) {}
    override fun onFail(error: String?) {}

}
