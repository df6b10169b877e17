/*
 * Applies a new leave-type analysis filter. It may post a preview event, then copies the date
 * range, organization unit, date type and unit from the result, which must be a
 * CacheReportAnalysisLeaveType, into the customer's cache when that cache exists. It then fetches
 * the analysis again.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportAnalysisLeaveType
import org.greenrobot.eventbus.EventBus

class LeaveTypeReportLoader(val fragments: List<Fragment>, val customer: ReportFragmentCustomer): (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (fragments[fragments.size - 2] is CustomizeReportFragment)
            EventBus.getDefault()
                .post(
                    ShowPreviewReportBottomSheetEvent(EReport.CACHE_REPORT_ANALYSIS_LEAVE_TYPE)
                )
        val cache = result as CacheReportAnalysisLeaveType
        customer.cacheAnalysisLeaveType?.let {
            it.fromDate = cache.fromDate
            it.toDate = cache.toDate
            it.organizationUnitID = cache.organizationUnitID
            it.dateTypeName = cache.dateTypeName
            it.currentUnit = cache.currentUnit
        }
        customer.getReportAnalysisLeaveType()
    }
}
