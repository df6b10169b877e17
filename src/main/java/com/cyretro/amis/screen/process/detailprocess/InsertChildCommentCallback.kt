/*
 * Funnels both outcomes of a comment insert into one lambda, with null signalling failure.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.listener.ICallbackResponse

class InsertChildCommentCallback (val successConsumer: (ProcessComment?) -> Unit) :
    ICallbackResponse<ProcessComment> {
    /**
     * The error text is dropped, so the consumer sees only null.
     */
    override fun onFail(error: String?) {
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: ProcessComment?) {
        // A non-null response gets commentType 1 before it is forwarded; null passes through
        // unchanged.
        response?.commentType = 1
        successConsumer.invoke(response)
    }
}
