/*
 * Refreshes the attendance-by-time report. When the fragment below the top of the list is a
 * CustomizeReportFragment, it posts a preview event. It then reads the saved filter JSON from
 * preferences, copies that filter's fields into the customer's own cache object and asks the
 * customer to fetch the report again.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.SharePreferenceKey
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.CacheAttendanceByTime
import org.greenrobot.eventbus.EventBus

class AttendanceByTimeLoader(val fragments: List<Fragment>, val customer: ReportFragmentCustomer): () -> Unit {
    override fun invoke() {
        // This checks the second-to-last fragment, so the list needs at least two entries; with
        // three fragments, index 1 decides. Only the event post depends on this check, and
        // everything after it always runs.
        if (fragments[fragments.size - 2] is CustomizeReportFragment)
                            EventBus.getDefault()
                                .post(
                                    ShowPreviewReportBottomSheetEvent(
                                        EReport.TK_ATTENDANCE_BY_TIME
                                    )
                                )
                        val cache =
                            MISACommon.convertJsonToObject(
                                AppPreferences.getString(
                                    SharePreferenceKey.CACHE_ATTENDANCE_BY_TIME
                                ) ?: "",
                                CacheAttendanceByTime::class.java
                            )
                        // When the customer has no cache object, the copy is skipped, but
                        // getAttendanceByTime still runs with whatever filter values the customer
                        // already holds.
                        customer.cacheAttendanceByTime?.let {
                            it.timeFilterEnum =
                                cache.timeFilterEnum
                            it.attendanceType =
                                cache.attendanceType
                            it.organizationUnitId =
                                cache.organizationUnitId
                            it.organizationUnitName =
                                cache.organizationUnitName
                            it.reportBy = cache.reportBy
                        }
                        customer.getAttendanceByTime()

    }
}
