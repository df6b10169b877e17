/*
 * Adapts ICallbackResponse to a plain consumer, forwarding only non-null successful responses.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.listener.ICallbackResponse

class DetailAttendanceCallback(private val consumer: (AttendanceResponse) -> Unit) :
    ICallbackResponse<AttendanceResponse> {
    override fun onSuccess(response: AttendanceResponse?) {
        response?.let {
            consumer.invoke(response)
        }
    }

    /**
     * Failures are ignored, so the consumer is never called and the error text is dropped.
     */
    override fun onFail(error: String?) {

    }

}
