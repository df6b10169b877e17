/*
 * Routes late-in/early-out by department results into one consumer lambda; both failure paths hand
 * it an empty list, which looks the same as an empty successful reply.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.listener.ICallbackResponse

import java.util.ArrayList

class ReportLateInEarlyOutByDepartmentCallback(
    private val consumer: (response: ArrayList<LateInEarlyOutByDepartmentObject>?) -> Unit
) : ICallbackResponse<ArrayList<LateInEarlyOutByDepartmentObject>> {
    override fun onFail(error: String?) {
        consumer(ArrayList())
    }

    override fun onError(e: Throwable) {
        // The inherited error handling runs before the consumer is called.
        super.onError(e)
        consumer(ArrayList())
    }

    override fun onSuccess(response: ArrayList<LateInEarlyOutByDepartmentObject>?) {
        consumer(response)
    }
}
