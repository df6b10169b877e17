package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import com.cyretro.amis.R

/**
 * Same update as LeaveValueUpdater without popping a screen; used as the result of the day-off
 * calculation.
 */
class AbsentTimeValueUpdater(
    private val fragment: AddEditAbsentFragment
) : (Double?, Double?) -> Unit {

    override fun invoke(leaveDay: Double?, hour: Double?) {
        applyLeaveValues(leaveDay, hour)
    }

    private fun applyLeaveValues(
        leaveDay: Double?,
        hour: Double?
    ) {
        // A null value is stored as null, and the field is then left empty.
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
    }
}
