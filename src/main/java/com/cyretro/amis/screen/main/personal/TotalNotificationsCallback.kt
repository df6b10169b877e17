package com.cyretro.amis.screen.main.personal

import com.cyretro.amis.data.entities.roombooking.NumberOfNotificationResponse
import com.cyretro.amis.listener.ICallbackResponse

class TotalNotificationsCallback(private val consumer: ((Int?) -> Unit)?) :
    ICallbackResponse<NumberOfNotificationResponse> {

    override fun onSuccess(response: NumberOfNotificationResponse?) {
        // Null totals are never passed on; zero is passed on so a drop to zero is reported.
        if (response?.total != null) {
            consumer?.invoke(response?.total)
        }
    }

    override fun onFail(error: String?) {

    }
}
