/*
 * Turns a membership-check response into a single yes-or-no answer for the consumer.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.amis.listener.ICallbackResponse

class CheckUserInOrgCallback(val consumer: (Boolean) -> Unit) :
    ICallbackResponse<java.util.ArrayList<CheckUserInOrgResponse>> {
    override fun onSuccess(response: java.util.ArrayList<CheckUserInOrgResponse>?) {
        // True only when the first item's Result is true; a null or empty list gives false.
        consumer.invoke(response?.firstOrNull()?.Result == true)
    }

    override fun onFail(error: String?) {
        consumer.invoke(false)
    }
}
