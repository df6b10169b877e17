package com.cyretro.amis.screen.main.personal

import com.cyretro.amis.data.entities.roombooking.NumberOfNotificationResponse
import com.cyretro.amis.listener.ICallbackResponse

class TotalNotificationsCallback(private val consumer: ((Int?) -> Unit)?) :
    ICallbackResponse<NumberOfNotificationResponse> {

    override fun onSuccess(response: NumberOfNotificationResponse?) {
        // Null or zero totals are never passed on, so a drop to zero goes unreported.
        if ((response?.total ?: 0) > 0) {
            consumer?.invoke(response?.total)
        }
    }

    override fun onFail(error: String?) {

    }
}
