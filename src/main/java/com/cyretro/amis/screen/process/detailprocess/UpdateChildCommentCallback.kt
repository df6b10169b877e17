/*
 * Funnels both outcomes of a child comment update into one lambda. Failure arrives as null with
 * the error text dropped, while success forwards the Boolean unchanged.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.listener.ICallbackResponse

class UpdateChildCommentCallback (val successConsumer: (Boolean?) -> Unit) :
    ICallbackResponse<Boolean> {
    override fun onFail(error: String?) {
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: Boolean?) {
        successConsumer.invoke(response)
    }
}
