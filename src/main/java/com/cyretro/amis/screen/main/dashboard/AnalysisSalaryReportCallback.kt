/*
 * Adapts a paged salary-analysis response to a list consumer by passing on its pageData on success
 * and an empty list on a failure message.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.payrollreport.BasePayrollListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import java.util.ArrayList

class AnalysisSalaryReportCallback(private val consumer: (ArrayList<AnalysisSalaryObject>?) -> Unit) : ICallbackResponse<BasePayrollListResponse<AnalysisSalaryObject>> {
    override fun onSuccess(response: BasePayrollListResponse<AnalysisSalaryObject>?) {
        // A null response yields null here, unlike onFail's empty list.
        consumer(response?.pageData)
    }

    override fun onFail(error: String?) {
        consumer(arrayListOf())
    }
}
