/*
 * Passes leave-by-department results to one consumer lambda unchanged on success, and null on both
 * failure and thrown error.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.LeaveInDepartmentResponse
import com.cyretro.amis.listener.ICallbackResponse

import java.util.ArrayList

class ReportLeaveByDepartmentCallback(
    private val consumer: (response: ArrayList<LeaveInDepartmentResponse>?) -> Unit
) : ICallbackResponse<ArrayList<LeaveInDepartmentResponse>> {

    override fun onFail(error: String?) {
        consumer.invoke(null)
    }

    override fun onError(e: Throwable) {
        // The inherited error handling runs first, then null goes to the consumer, the same signal
        // that onFail gives.
        super.onError(e)
        consumer.invoke(null)
    }

    override fun onSuccess(response: ArrayList<LeaveInDepartmentResponse>?) {
        consumer.invoke(response)
    }
}
