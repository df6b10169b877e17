/*
 * Discards both the result and the error of the post-like request, so neither outcome changes
 * anything.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.listener.ICallbackResponse

class InsertPostLikeCallback : ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {
    }

    override fun onFail(error: String?) {
    }

}
