/*
 * Receives the result of closing a poll and ignores it, because both handlers are empty.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.listener.ICallbackResponse

class PostDetailPresenterClosePollCallback : ICallbackResponse<Boolean> {
    override fun onSuccess(response: Boolean?) {
    }

    override fun onFail(error: String?) {
    }
}
