/*
 * When the time picker finishes, stores the chosen start and end as strings on the fragment's
 * attendance, refreshes the time display and balance info, then asks the presenter to recompute
 * the leave amount. The presenter's result is applied by an AbsentTimeValueUpdater bound to the
 * same fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar

class AbsentTimeListener(
    private val fragment: AddEditAbsentFragment
) : AbsentTimeFragment.IAbsentTimeListener {

    override fun onDone(fromTime: Calendar?, toTime: Calendar?) {

        fragment.mAttendance?.fromDate =
            fragment.convertDateToString(fromTime?.time)

        fragment.mAttendance?.toDate =
            fragment.convertDateToString(toTime?.time)

        fragment.displayTime()
        fragment.getInfoAttendanceOrGetOverBalance()

        // The dates are read back from the strings just stored, so both assignments above must
        // come first. A null or unparsable value falls back to the current time, and the employee
        // id falls back to 0 when no cached user info exists.
        fragment.mPresenter.calculateDayOff(
            attendanceTypeDicKey = fragment.mAttendanceType?.dictionaryKey,
            attendanceTypeId = fragment.mAttendanceType?.attendanceTypeID,
            fromDate = DateTimeUtil.convertStringToDate(fragment.mAttendance?.fromDate.orEmpty(), format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                ?: Calendar.getInstance().time,
            toDate = DateTimeUtil.convertStringToDate(fragment.mAttendance?.toDate.orEmpty(), format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                ?: Calendar.getInstance().time,
            employeeId = AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0,
            onGetDayOffSuccess = AbsentTimeValueUpdater(fragment)
        )
    }
}
