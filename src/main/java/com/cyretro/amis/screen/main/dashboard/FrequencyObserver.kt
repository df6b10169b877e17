/*
 * Applies a chosen frequency filter. It may post an event to show the frequency preview sheet,
 * copies the filter fields into the customer's cached frequency settings, and asks the customer to
 * fetch the data again. The frequency row is then redrawn, and the binder's current list is left
 * in place.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import org.greenrobot.eventbus.EventBus

internal class FrequencyObserver(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
) : (Any?) -> Unit {
    private fun applyFrequency(data: Any?) {
        // Needs at least two fragments; the second-to-last one decides whether the preview event
        // is posted.
        val fragment = fragments[fragments.lastIndex - 1]
        if (fragment is CustomizeReportFragment) {
            EventBus.getDefault()
                .post(ShowPreviewReportBottomSheetEvent(EReport.TK_FREQUENCY))
        }
        // A null or differently typed value throws ClassCastException here.
        val cacheFrequency = data as CacheFrequency
        // If the customer has no cached frequency settings, none of these fields is copied.
        with(customer.cacheTkFrequency) {
            this?.organizationUnitID = cacheFrequency.organizationUnitID
            this?.fromDate = cacheFrequency.fromDate
            this?.toDate = cacheFrequency.toDate
            this?.dateTypeName = cacheFrequency.dateTypeName
            this?.currentUnit = cacheFrequency.currentUnit
            this?.currentViewBy = cacheFrequency.currentViewBy
        }
        customer.getTkFrequency()
        if (customer.items.any { it is CacheFrequency }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheFrequency }))
        }
    }
    override fun invoke(p1: Any?) {
        applyFrequency(p1)
    }
}
