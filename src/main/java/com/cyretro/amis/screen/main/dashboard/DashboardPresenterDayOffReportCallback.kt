/*
 * Turns a paged day-off report response into one consumer call: the page's rows on success, null
 * on error or failure.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

class DashboardPresenterDayOffReportCallback(private val consumer: (ArrayList<ReportDayOffObject>?) -> Unit) : ICallbackResponse<BaseListResponse<ReportDayOffObject>> {
    override fun onError(e: Throwable) {
        super.onError(e)
        consumer(null)
    }

    override fun onFail(error: String?) {
        consumer(null)
    }

    override fun onSuccess(response: BaseListResponse<ReportDayOffObject>?) {
        // A null response also yields null, so the consumer cannot tell it apart from a failure.
        consumer(response?.pageData)
    }
}
