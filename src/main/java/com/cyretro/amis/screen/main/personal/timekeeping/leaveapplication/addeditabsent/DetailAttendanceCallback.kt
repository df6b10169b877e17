/*
 * Adapts an attendance-detail response to a single consumer function.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.listener.ICallbackResponse

class DetailAttendanceCallback(private val consumer: (AttendanceResponse) -> Unit) :
    ICallbackResponse<AttendanceResponse> {
    override fun onFail(error: String?) {
        // Failure still reaches the consumer, as an attendance with null fields and 0.
        consumer(AttendanceResponse(null, null, null, null, 0))
    }

    override fun onSuccess(response: AttendanceResponse?) {
        // A null success response is dropped without calling the consumer.
        response?.let(consumer)
    }
}
