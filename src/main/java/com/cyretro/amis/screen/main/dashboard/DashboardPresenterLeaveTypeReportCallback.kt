/*
 * Passes the leave-type analysis list to the consumer unchanged on success, and null on error or
 * failure, so callers handle one nullable result.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.AnalysisLeaveTypeReport
import com.cyretro.amis.listener.ICallbackResponse

class DashboardPresenterLeaveTypeReportCallback(private val consumer: (ArrayList<AnalysisLeaveTypeReport>?) -> Unit) : ICallbackResponse<ArrayList<AnalysisLeaveTypeReport>> {
    override fun onError(e: Throwable) {
        // The interface's own error handling runs first, then the consumer gets null.
        super.onError(e)
        consumer(null)
    }

    override fun onFail(error: String?) {
        consumer(null)
    }

    override fun onSuccess(response: ArrayList<AnalysisLeaveTypeReport>?) {
        consumer(response)
    }
}
