/*
 * Receives the result of closing a poll and does nothing on success or failure.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.listener.ICallbackResponse

class ClosePollCallback : ICallbackResponse<Boolean> {
    override fun onFail(error: String?) {

    }

    override fun onSuccess(result: Boolean?) {

    }
}
