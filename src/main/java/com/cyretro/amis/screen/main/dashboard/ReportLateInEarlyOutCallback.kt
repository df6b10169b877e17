/*
 * Unwraps a paged late-in/early-out response for a consumer lambda, passing only its pageData
 * list; failures and errors deliver null rather than an empty list.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import java.util.ArrayList

class ReportLateInEarlyOutCallback(
    private val consumer: (response: ArrayList<ReportLateInEarlyOutObject>?) -> Unit
) : ICallbackResponse<BaseListResponse<ReportLateInEarlyOutObject>> {
    override fun onFail(error: String?) {
        consumer(null)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        consumer(null)
    }

    override fun onSuccess(response: BaseListResponse<ReportLateInEarlyOutObject>?) {
        // A null response also yields null, so consumers must treat null as no data.
        consumer(response?.pageData)
    }
}
