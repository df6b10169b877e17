/*
 * Passes a newly delivered late-in/early-out by-department list to its binder through setListData
 * and redraws only the adapter row holding the CacheReportByDepartment item.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartment

internal class LateInEarlyOutByDepartmentObserver(
    private val customer: ReportFragmentCustomer,
) : (ArrayList<LateInEarlyOutByDepartmentObject>?) -> Unit {
    private fun refreshLateInEarlyOutByDepartment(data: ArrayList<LateInEarlyOutByDepartmentObject>?) {
        customer.tkLIEOByDepartmentBinder.setListData(data)
        // Guards first, which would throw with no matching row; with items [A, B,
        // CacheReportByDepartment], row 2 is redrawn.
        if (customer.items.any { it is CacheReportByDepartment }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheReportByDepartment }))
        }
    }
    override fun invoke(p1: ArrayList<LateInEarlyOutByDepartmentObject>?) {
        refreshLateInEarlyOutByDepartment(p1)
    }
}
