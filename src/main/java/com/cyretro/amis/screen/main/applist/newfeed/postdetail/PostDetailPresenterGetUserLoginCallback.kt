/*
 * Turns a user-login callback into one function call: success passes the response (possibly null)
 * and failure passes null.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.listener.ICallbackResponse

class PostDetailPresenterGetUserLoginCallback(val consumer: (UserLogin?) -> Unit) : ICallbackResponse<UserLogin> {
    override fun onSuccess(response: UserLogin?) {
        consumer.invoke(response)
    }

    override fun onFail(error: String?) {
        // The error text is dropped, so the consumer cannot tell a failure from a null success.
        consumer.invoke(null)
    }

}
