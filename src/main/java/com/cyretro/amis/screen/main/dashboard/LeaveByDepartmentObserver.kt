/*
 * Stores a newly delivered leave-by-department list, null allowed, in its binder and redraws only
 * the adapter row holding the CacheReportLeaveByDepartment item.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.LeaveInDepartmentResponse
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLeaveByDepartment

internal class LeaveByDepartmentObserver(
    private val customer: ReportFragmentCustomer,
) : (ArrayList<LeaveInDepartmentResponse>?) -> Unit {
    private fun refreshLeaveByDepartment(data: ArrayList<LeaveInDepartmentResponse>?) {
        customer.leaveByDepartmentBinder.listData = data
        // Without this check, first would throw when the item is absent; for [A,
        // CacheReportLeaveByDepartment], row 1 is redrawn.
        if (customer.items.any { it is CacheReportLeaveByDepartment }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheReportLeaveByDepartment }))
        }
    }
    override fun invoke(p1: ArrayList<LeaveInDepartmentResponse>?) {
        refreshLeaveByDepartment(p1)
    }
}
