/*
 * Unwraps a paged income-structure report response and passes its page data list to the caller's
 * consumer function.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.payrollreport.BasePayrollListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject

class DashboardPresenterIncomeStructureReportCallback(val consumer: (response: ArrayList<IncomesStructureObject>?) -> Unit) : ICallbackResponse<BasePayrollListResponse<IncomesStructureObject>> {
    override fun onSuccess(response: BasePayrollListResponse<IncomesStructureObject>?) {
        // Null reaches the consumer when the response itself is null.
        consumer(response?.pageData)
    }

    override fun onFail(error: String?) {
        // A failure maps to an empty list.
        consumer(arrayListOf())
    }
}
