/*
 * Stores a newly delivered frequency list, null allowed, in the customer's frequency binder and
 * redraws only the adapter row holding the CacheFrequency item.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency

internal class FrequencyListObserver(
    private val customer: ReportFragmentCustomer,
) : (ArrayList<ReportFrequencyObject>?) -> Unit {
    private fun refreshFrequencyList(data: ArrayList<ReportFrequencyObject>?) {
        customer.tkFrequencyBinder.listData = data
        // Without the any check, first would throw when no such row exists; for items
        // [CacheFrequency, B], row 0 is redrawn.
        if (customer.items.any { it is CacheFrequency }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheFrequency }))
        }
    }
    override fun invoke(p1: ArrayList<ReportFrequencyObject>?) {
        refreshFrequencyList(p1)
    }
}
