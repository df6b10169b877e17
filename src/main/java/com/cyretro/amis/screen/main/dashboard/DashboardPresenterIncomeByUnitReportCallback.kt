/*
 * Unwraps a paged income-by-unit report response and hands its page data to the consumer function.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.payrollreport.BasePayrollListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject

class DashboardPresenterIncomeByUnitReportCallback(val consumer: (ArrayList<IncomeByUnitObject>?) -> Unit) : ICallbackResponse<BasePayrollListResponse<IncomeByUnitObject>> {
    override fun onSuccess(response: BasePayrollListResponse<IncomeByUnitObject>?) {
        // A null response yields null here, unlike a failure.
        consumer(response?.pageData)
    }

    override fun onFail(error: String?) {
        // Failures give an empty list instead.
        consumer(arrayListOf())
    }
}
