/*
 * Stores a newly delivered day-off list, null allowed, in the customer's day-off binder and
 * redraws only the adapter row that holds the CacheDayOff item.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff

internal class DayOffListObserver(
    private val customer: ReportFragmentCustomer,
) : (ArrayList<ReportDayOffObject>?) -> Unit {
    private fun refreshDayOffList(data: ArrayList<ReportDayOffObject>?) {
        customer.tkDayOffBinder.listData = data
        // The any check keeps first from throwing when no such row exists; for items [A,
        // CacheDayOff, B], row 1 is redrawn.
        if (customer.items.any { it is CacheDayOff }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheDayOff }))
        }
    }
    override fun invoke(p1: ArrayList<ReportDayOffObject>?) {
        refreshDayOffList(p1)
    }
}
