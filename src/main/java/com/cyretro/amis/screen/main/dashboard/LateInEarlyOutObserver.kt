/*
 * Applies a chosen late-in/early-out filter. It may post an event to show that report's preview
 * sheet, then copies view and limit fields into the customer's cached settings. It then clears the
 * binder's list, asks the customer to fetch the data again, and redraws the matching row.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut
import org.greenrobot.eventbus.EventBus

internal class LateInEarlyOutObserver(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
) : (Any?) -> Unit {
    private fun applyLateInEarlyOut(data: Any?) {
        // The second-to-last fragment is read, so a list of one fragment throws; with two, index 0
        // is checked.
        val fragment = fragments[fragments.lastIndex - 1]
        if (fragment is CustomizeReportFragment) {
            EventBus.getDefault()
                .post(ShowPreviewReportBottomSheetEvent(EReport.TK_LATE_IN_EARLY_OUT))
        }
        // Null or any other type throws ClassCastException before any state changes.
        val cacheLateInEarlyOut = data as CacheLateInEarlyOut
        // With no cached settings on the customer, every assignment is skipped by the safe calls.
        with(customer.cacheTkLateInEarlyOut) {
            this?.organizationUnitID = cacheLateInEarlyOut.organizationUnitID
            this?.fromDate = cacheLateInEarlyOut.fromDate
            this?.toDate = cacheLateInEarlyOut.toDate
            this?.dateTypeName = cacheLateInEarlyOut.dateTypeName
            this?.currentUnit = cacheLateInEarlyOut.currentUnit
            this?.currenViewBy = cacheLateInEarlyOut.currenViewBy
            this?.optionLimitDisplay = cacheLateInEarlyOut.optionLimitDisplay
            this?.numberLateEarly = cacheLateInEarlyOut.numberLateEarly
            this?.totalEmployee = cacheLateInEarlyOut.totalEmployee
        }
        // Emptied before the fetch so the row redrawn below does not keep showing the old filter's
        // list.
        customer.tkLateInEarlyOutBinder.listData = null
        customer.getTkLIEO()
        if (customer.items.any { it is CacheLateInEarlyOut }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheLateInEarlyOut }))
        }
    }
    override fun invoke(p1: Any?) {
        applyLateInEarlyOut(p1)
    }
}
