/*
 * Applies a chosen day-off filter to the dashboard. It may first post an event asking for the
 * day-off preview sheet, then copies the filter fields into the customer's cached settings. It
 * then clears the binder's list, asks the customer to fetch day-off data again, and redraws the
 * day-off row.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff
import org.greenrobot.eventbus.EventBus

internal class DayOffObserver(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
) : (Any?) -> Unit {
    private fun applyDayOff(data: Any?) {
        // Reads the second-to-last fragment, so the list needs at least two entries; with three
        // fragments, index 1 is checked.
        val fragment = fragments[fragments.lastIndex - 1]
        if (fragment is CustomizeReportFragment) {
            EventBus.getDefault()
                .post(ShowPreviewReportBottomSheetEvent(EReport.TK_DAY_OFF))
        }
        // Throws ClassCastException if the value is null or is not a CacheDayOff.
        val cacheDayOff = data as CacheDayOff
        // When the customer holds no cached day-off settings, the safe calls skip every assignment
        // below.
        with(customer.cacheTkDayOff) {
            this?.organizationUnitID = cacheDayOff.organizationUnitID
            this?.fromDate = cacheDayOff.fromDate
            this?.toDate = cacheDayOff.toDate
            this?.attendanceType = cacheDayOff.attendanceType
            this?.listAttendanceType = cacheDayOff.listAttendanceType
            this?.dateTypeName = cacheDayOff.dateTypeName
            this?.currentUnit = cacheDayOff.currentUnit
            this?.optionLeaveTheMost = cacheDayOff.optionLeaveTheMost
            this?.numberLeaveTheMost = cacheDayOff.numberLeaveTheMost
            this?.quantity = cacheDayOff.quantity
        }
        // Cleared before the fetch so the row redrawn just below cannot show the previous filter's
        // list.
        customer.tkDayOffBinder.listData = null
        customer.getTkDayOff()
        if (customer.items.any { it is CacheDayOff }) {
            customer.adapter.notifyItemChanged(customer.items.indexOf(customer.items.first { it is CacheDayOff }))
        }
    }
    override fun invoke(p1: Any?) {
        applyDayOff(p1)
    }
}
