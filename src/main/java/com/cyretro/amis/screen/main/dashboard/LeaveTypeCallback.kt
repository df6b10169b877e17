/*
 * Puts the fetched leave type list into its binder and redraws the first item that is a
 * CacheReportAnalysisLeaveType, if there is one. A null list is stored as it is.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.AnalysisLeaveTypeReport
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportAnalysisLeaveType

class LeaveTypeCallback(private val customer: ReportFragmentCustomer) : (ArrayList<AnalysisLeaveTypeReport>?) -> Unit {
    override fun invoke(data: ArrayList<AnalysisLeaveTypeReport>?) {
        customer.analysisLeaveTypeByDepartmentBinder.listData = data
        if (customer.items.any { it is CacheReportAnalysisLeaveType }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheReportAnalysisLeaveType }))
        }
    }
}
