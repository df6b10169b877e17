/*
 * Passes an income-by-time report result straight to the consumer function supplied by the caller.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject

class DashboardPresenterIncomeByTimeReportCallback(val consumer: (response: ArrayList<IncomeByTimeObject>?) -> Unit
) : ICallbackResponse<ArrayList<IncomeByTimeObject>> {
    override fun onSuccess(response: ArrayList<IncomeByTimeObject>?) {
        consumer(response)
    }

    override fun onFail(error: String?) {
        // A failure gives the consumer an empty list, not null.
        consumer(arrayListOf())
    }
}
