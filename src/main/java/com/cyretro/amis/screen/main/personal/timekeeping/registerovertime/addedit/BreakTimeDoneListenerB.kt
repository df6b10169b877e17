/*
 * Writes the picked break range into mOverTime's breakTimeFrom and breakTimeTo, then redraws the
 * break time.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.selecttime.ChooseTimeForOverTimeFragment
import java.util.Calendar

class BreakTimeDoneListenerB internal constructor(private val overtime: AddEditOvertime) :
    ChooseTimeForOverTimeFragment.IAbsentTimeListener {
    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        overtime.mOverTime?.breakTimeFrom =
            DateTimeUtil.convertDateToString(
                fromTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        overtime.mOverTime?.breakTimeTo =
            DateTimeUtil.convertDateToString(
                toTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        // If mOverTime is null, nothing is stored, yet both refresh calls still run.
        overtime.displayBreakTime()
        overtime.validateButtonSendNewOvertime()
    }
}
