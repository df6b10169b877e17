/*
 * Receives a Boolean result and discards it; success and failure alike have no effect.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.listener.ICallbackResponse

class ClosePollCallback() :ICallbackResponse<Boolean>{
    override fun onSuccess(response: Boolean?) {
    }

    override fun onFail(error: String?) {
    }

}
