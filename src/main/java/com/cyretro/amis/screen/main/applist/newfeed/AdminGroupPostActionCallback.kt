/*
 * Hands the available action value from a successful response to the consumer, or zero when the
 * request fails.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.data.entities.AdminGroupWithPostEntity
import com.cyretro.amis.listener.ICallbackResponse

class AdminGroupPostActionCallback(val consumer: (Int?) -> Unit) :
    ICallbackResponse<AdminGroupWithPostEntity> {
    override fun onFail(error: String?) {
        consumer(0)
    }

    override fun onSuccess(response: AdminGroupWithPostEntity?) {
        // A null response passes null rather than zero.
        consumer(response?.actionAvailable)
    }
}
