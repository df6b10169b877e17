package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.param.GetChartInitiativeParam
import java.util.Calendar

/**
 * Desc: Set fromDate, toDate và year cho param
 *
 * @param param Param REQ khi call API get chart
 */
class ChartInitiativeDateSetter constructor(

    private val param: GetChartInitiativeParam
) :
(Calendar, Calendar) -> Unit {
    /**
     * Both bounds use the same pattern with time of day, so the hours already set on each calendar
     * are sent unchanged.
     */
    override fun invoke(startCalendar: Calendar, endCalendar: Calendar) {
        param.fromDate = DateTimeUtil.convertDateToString(
            startCalendar.time,
            "yyyy/MM/dd HH:mm:ss"
        )
        param.toDate = DateTimeUtil.convertDateToString(
            endCalendar.time,
            "yyyy/MM/dd HH:mm:ss"
        )
        // The year comes from the end calendar, so a range crossing a year boundary reports the
        // later year.
        param.year = endCalendar.get(Calendar.YEAR)
    }
}
