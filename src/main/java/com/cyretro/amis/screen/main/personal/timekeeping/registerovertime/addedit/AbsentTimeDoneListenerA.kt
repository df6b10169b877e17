/*
 * Takes the range picked in the absent-time picker, stores both ends as strings on the screen's
 * mOverTime record and redraws the time display. When MISACommon.isMisa() is true, it then builds
 * a CustomParamCAB from the cached employee ID and the stored dates, and asks the presenter to
 * calculate the overtime for that range.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.util.Log
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

class AbsentTimeDoneListenerA internal constructor(private val overtime: AddEditOvertime) :
    AbsentTimeFragment.IAbsentTimeListener {
    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
        // If mOverTime is null, both safe-call assignments are skipped, but displayTime() still
        // runs.
        overtime.mOverTime?.fromDate =
            DateTimeUtil.convertDateToString(
                fromTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        overtime.mOverTime?.toDate =
            DateTimeUtil.convertDateToString(
                toTime?.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
        overtime.displayTime()
        overtime.mOverTime?.fromDate?.let { Log.e("FromDate", it) }
        overtime.mOverTime?.toDate?.let { Log.e("ToDate", it) }
        // The request reads the dates back from mOverTime, not from the Calendar arguments, so a
        // null record sends null dates.
        if (MISACommon.isMisa()) {
            val param: CustomParamCAB = CustomParamCAB(
                employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                fromDate = overtime.mOverTime?.fromDate, toDate = overtime.mOverTime?.toDate
            )
            Log.e("devlog---ParamOvertime", param.toJson())
            overtime.mPresenter.getDataCalculatorOverTimePart(param)
        }
    }
}
