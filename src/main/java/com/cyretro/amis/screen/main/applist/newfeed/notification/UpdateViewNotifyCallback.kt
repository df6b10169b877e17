/*
 * Accepts any response and does nothing on success or failure. onError keeps the interface's
 * default.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import com.cyretro.amis.listener.ICallbackResponse

class UpdateViewNotifyCallback : ICallbackResponse<Any> {

    override fun onSuccess(response: Any?) {

    }

    override fun onFail(error: String?) {
    }

}
