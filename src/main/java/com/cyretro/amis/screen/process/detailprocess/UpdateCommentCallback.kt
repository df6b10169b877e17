/*
 * Turns a Boolean success-or-failure response into a single call of the consumer given at
 * construction.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.listener.ICallbackResponse

class UpdateCommentCallback(val successConsumer: (Boolean?) -> Unit) : ICallbackResponse<Boolean> {
    override fun onFail(error: String?) {
        // Failure is passed on as null and the error text is dropped, so a failure looks the same
        // as a null response.
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: Boolean?) {
        successConsumer.invoke(response)
    }
}
