/*
 * Callback that ignores both outcomes; success and failure do nothing.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.listener.ICallbackResponse

class CancelWesignCallback : ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {}

    override fun onFail(error: String?) {}

}
