/*
 * Takes computed leave-day and hour values, stores both on the fragment's attendance, and shows
 * one of them in the day-off field: hours for unpaid leave, days otherwise. Unlike
 * AbsentTimeValueUpdater, it then also refreshes the attendance-type display and pops the current
 * screen.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import com.cyretro.amis.R

class LeaveValueUpdater(
    private val fragment: AddEditAbsentFragment
) : (Double?, Double?) -> Unit {

    override fun invoke(leaveDay: Double?, hour: Double?) {
        applyLeaveValues(leaveDay, hour)
    }

    private fun applyLeaveValues(
        leaveDay: Double?,
        hour: Double?
    ) {
        // Nulls are stored as given, and the day-off field then shows empty text.
        fragment.mAttendance?.leaveDay = leaveDay
        fragment.mAttendance?.numberOfHourLeave = hour

        // Unpaid leave is shown in hours, every other type in days
        fragment.view!!
            .findViewById<EditText>(R.id.etDayOff)
            .setText(
                if (fragment.mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code)
                    fragment.mAttendance?.leaveDay?.toString() ?: ""
                else
                    fragment.mAttendance?.numberOfHourLeave?.toString() ?: ""
            )

        fragment.validateButtonSendNewAttendance()
        fragment.setAttendanceTypeForBaseObjectAndDisplay()
        // The pop comes last, after the fragment's fields and display are already updated.
        fragment.navigator.popFragment()
    }
}
