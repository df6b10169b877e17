/*
 * Forwards attendance-by-time items to a consumer, turning both a failure message and a thrown
 * error into an empty list so that null reaches the consumer only from a null success response.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.AttendanceByTimeItem
import java.util.ArrayList

class AttendanceByTimeCallback(private val consumer: (ArrayList<AttendanceByTimeItem>?) -> Unit) : ICallbackResponse<ArrayList<AttendanceByTimeItem>> {
    override fun onFail(error: String?) {
        consumer(arrayListOf())
    }

    override fun onError(e: Throwable) {
        consumer(arrayListOf())
    }

    override fun onSuccess(response: ArrayList<AttendanceByTimeItem>?) {
        consumer(response)
    }
}
