/*
 * Forwards a paged employee response's pageData to a list callback without filtering it. A
 * failure, like a response without pageData, delivers null to the callback.
 */
package com.cyretro.amis.screen.process.chooseemployee

import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessGetDataProfileCallback(
    private val callback: (java.util.ArrayList<ProcessEmployee>?) -> kotlin.Unit
) : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
    override fun onFail(error: String?) {
        callback(null)
    }

    override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
        callback.invoke(response?.pageData)
    }
}
