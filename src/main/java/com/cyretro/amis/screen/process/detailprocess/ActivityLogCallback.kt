/*
 * Turns a paged ProcessComment response into one consumer call that carries the page items and the
 * total count.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

class ActivityLogCallback(
    private val successConsumer: (ArrayList<ProcessComment>, total : Int) -> Unit) : ICallbackResponse<BaseListResponse<ProcessComment>> {
    /**
     * The error text is dropped, so a failure reports an empty list with total 0, just as a null
     * response does.
     */
    override fun onFail(error: String?) {
        successConsumer.invoke(arrayListOf(), 0)
    }

    override fun onSuccess(response: BaseListResponse<ProcessComment>?) {
        successConsumer.invoke(response?.pageData ?: arrayListOf(), response?.total ?: 0)

    }

}
