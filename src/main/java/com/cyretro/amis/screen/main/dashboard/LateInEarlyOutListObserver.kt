/*
 * Stores a newly delivered late-in/early-out list, null allowed, in its binder and redraws only
 * the adapter row holding the CacheLateInEarlyOut item.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut

internal class LateInEarlyOutListObserver(
    private val customer: ReportFragmentCustomer,
) : (ArrayList<ReportLateInEarlyOutObject>?) -> Unit {
    private fun refreshLateInEarlyOutList(data: ArrayList<ReportLateInEarlyOutObject>?) {
        customer.tkLateInEarlyOutBinder.listData = data
        // The any check keeps first from throwing when the item is missing; for
        // [CacheLateInEarlyOut], row 0 is redrawn.
        if (customer.items.any { it is CacheLateInEarlyOut }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheLateInEarlyOut }))
        }
    }

    override fun invoke(p1: ArrayList<ReportLateInEarlyOutObject>?) {
        refreshLateInEarlyOutList(p1)
    }
}
