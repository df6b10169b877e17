/*
 * Ignores both successful and failed responses, since both handlers are empty.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.cyretro.amis.listener.ICallbackResponse

class RecentContactCallback : ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {
    }

    override fun onFail(error: String?) {
    }
}
