/*
 * Used as a function of two calendars. It writes the start and end of a chosen range into the held
 * RevenueReportParam as yyyy/MM/dd HH:mm:ss strings.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.report.RevenueReportParam
import java.util.Calendar

class RevenueReportDateSetter constructor(
    private val param: RevenueReportParam
) :
    (Calendar, Calendar) -> Unit {
    /**
     * Each call overwrites both dates in the param it holds, keeping the time of day.
     */
    override fun invoke(fDate: Calendar, tDate: Calendar) {
        param.fromDate = DateTimeUtil.convertDateToString(
            fDate.time,
            "yyyy/MM/dd HH:mm:ss"
        )
        param.toDate = DateTimeUtil.convertDateToString(
            tDate.time,
            "yyyy/MM/dd HH:mm:ss"
        )
    }
}
