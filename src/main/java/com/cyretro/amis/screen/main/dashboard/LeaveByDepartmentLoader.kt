/*
 * Applies a new leave-by-department filter. When the fragment below the top is a
 * CustomizeReportFragment, it posts a preview event. It then copies the date range, organization
 * unit, date type, unit, quantity and both attendance-type fields from the result into the
 * customer's existing cache and requests the report again. Unlike DepartmentReportLoader, it does
 * not redraw an adapter row before fetching.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLeaveByDepartment
import org.greenrobot.eventbus.EventBus

class LeaveByDepartmentLoader(val fragments: List<Fragment>, val customer: ReportFragmentCustomer): (Any?) -> Unit {
    override fun invoke(result: Any?) {
                                                        // The index is size - 2, so with two fragments the
                                                        // first one decides whether the event is posted;
                                                        // with fewer than two, this line throws.
                                                        if (fragments[fragments.size - 2] is CustomizeReportFragment)
                                                            EventBus.getDefault()
                                                                .post(
                                                                    ShowPreviewReportBottomSheetEvent(
                                                                        EReport.CACHE_REPORT_LEAVE_BY_DEPARTMENT
                                                                    )
                                                                )
                                                        // A result that is null or of another type makes
                                                        // this cast throw, so nothing below it runs.
                                                        val leaveResponse =
                                                            result as CacheReportLeaveByDepartment
                                                        // Fields are assigned one by one onto the cache the
                                                        // customer already holds. If that cache is null,
                                                        // none are copied, but the fetch below still runs.
                                                        customer.cacheLeaveByDepartment?.let {
                                                            it.fromDate =
                                                                leaveResponse.fromDate
                                                            it.toDate =
                                                                leaveResponse.toDate
                                                            it.organizationUnitID =
                                                                leaveResponse.organizationUnitID
                                                            it.dateTypeName =
                                                                leaveResponse.dateTypeName
                                                            it.currentUnit =
                                                                leaveResponse.currentUnit
                                                            it.quantity =
                                                                leaveResponse.quantity
                                                            it.attendanceType =
                                                                leaveResponse.attendanceType
                                                            it.listAttendanceType =
                                                                leaveResponse.listAttendanceType
                                                        }
                                                        customer.getReportLeaveByDepartment()

    }
}
