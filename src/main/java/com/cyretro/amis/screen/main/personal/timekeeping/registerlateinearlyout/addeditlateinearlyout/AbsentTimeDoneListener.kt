/*
 * Takes the start and end times chosen in the absent-time picker and formats each one as a
 * timestamp string. It stores them as fromDate and toDate on the fragment's mLateInEarlyOut and
 * then asks the fragment to redraw the times.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

class AbsentTimeDoneListener(
    private val fragment: AddEditLateInEarlyOutFragment
) : AbsentTimeFragment.IAbsentTimeListener {
    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        // When mLateInEarlyOut is null, both assignments are skipped but displayTime still runs. A
        // null Calendar hands null to convertDateToString.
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
