/*
 * Formats the two times chosen in the absent-time picker, stores them on mLateInEarlyOut as
 * fromDate and toDate, and then calls the fragment's displayTime.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

class AbsentTimeDoneListenerSecond(
    private val fragment: AddEditLateInEarlyOutFragment
) : AbsentTimeFragment.IAbsentTimeListener {
    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        // Both writes use the safe-call operator, so a null record drops the values silently. A
        // null Calendar passes a null Date to the formatter, and the redraw still happens
        // afterwards.
        fragment.mLateInEarlyOut?.fromDate =
            DateTimeUtil.convertDateToString(
                fromTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        fragment.mLateInEarlyOut?.toDate =
            DateTimeUtil.convertDateToString(
                toTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        fragment.displayTime()
    }
}
