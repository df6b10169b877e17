/*
 * Accepts a response of any type and discards both success results and failure messages.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.listener.ICallbackResponse

class InsertPostLikeCallback : ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {}
    override fun onFail(error: String?) {}
}
