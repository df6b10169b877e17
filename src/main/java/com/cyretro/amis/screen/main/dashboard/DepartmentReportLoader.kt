/*
 * Applies a new late-in/early-out by department filter. It may post a preview event, then copies
 * the date range, organization unit, date type, unit and view-by fields from the result into the
 * customer's cache. It refreshes that report's row in the adapter and then requests the report
 * data again. The copy goes field by field, so the customer keeps its own cache object instead of
 * taking the result object.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartment
import org.greenrobot.eventbus.EventBus

class DepartmentReportLoader(val fragments: List<Fragment>, val customer: ReportFragmentCustomer) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
                                                        // This needs at least two fragments. The preview
                                                        // bottom sheet event is posted only when the
                                                        // fragment below the last one is a
                                                        // CustomizeReportFragment.
                                                        if (fragments[fragments.size - 2] is CustomizeReportFragment)
                                                            EventBus.getDefault()
                                                                .post(
                                                                    ShowPreviewReportBottomSheetEvent(
                                                                        EReport.TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT
                                                                    )
                                                                )
                                                        // The result must be a non-null
                                                        // CacheReportByDepartment, or this cast throws
                                                        // before any field is copied.
                                                        val cache =
                                                            result as CacheReportByDepartment
                                                        customer.cacheTkLIEOByDepartment?.let {
                                                            it.fromDate =
                                                                cache.fromDate
                                                            it.toDate = cache.toDate
                                                            it.organizationUnitID =
                                                                cache.organizationUnitID
                                                            it.dateTypeName =
                                                                cache.dateTypeName
                                                            it.currentUnit =
                                                                cache.currentUnit
                                                            it.currentViewBy =
                                                                cache.currentViewBy
                                                        }
                                                        // The row is refreshed only when the list holds such
                                                        // an item. For items [A, cache, B], position 1 is
                                                        // redrawn before the new data is requested.
                                                        if (customer.items.any { it is CacheReportByDepartment }) customer.adapter.notifyItemChanged(
                                                            customer.items.indexOf(customer.items.first { it is CacheReportByDepartment })
                                                        )
                                                        customer.getTkLieoByDepartment()

    }
}
