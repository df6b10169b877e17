/*
 * Passes the outcome of an OverApproval request to one lambda: the response on success, or null on
 * failure.
 */
package com.cyretro.amis.screen.main.personal

import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.listener.ICallbackResponse

class ApprovalRequestCallback(
    private val successConsumer: (response: OverApproval?) -> Unit
) :
    ICallbackResponse<OverApproval> {
    override fun onFail(error: String?) {
        // The error text is dropped, so a failure looks the same as a null success response.
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: OverApproval?) {
        successConsumer.invoke(response)
    }
}
