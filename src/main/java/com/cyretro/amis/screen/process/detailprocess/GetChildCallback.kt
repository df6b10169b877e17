/*
 * Hands the page of process comments from a list response to a consumer, never passing null.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

class GetChildCallback(val successConsumer: (ArrayList<ProcessComment>) -> Unit) :
    ICallbackResponse<BaseListResponse<ProcessComment>> {
    override fun onSuccess(response: BaseListResponse<ProcessComment>?) {
        // A null response or null pageData yields an empty list.
        successConsumer.invoke(response?.pageData ?: arrayListOf())
    }

    override fun onFail(error: String?) {
        // Failure reaches the consumer only as an empty list.
        successConsumer.invoke(arrayListOf())
    }

}
