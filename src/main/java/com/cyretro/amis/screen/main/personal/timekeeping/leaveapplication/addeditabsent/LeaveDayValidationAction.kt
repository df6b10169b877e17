/*
 * A no-argument action that sends the fragment's attendance unless its leave days exceed the
 * month's remaining days while a monthly used total exists; then it shows an info dialog instead.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.R

class LeaveDayValidationAction(private val absentFragment: AddEditAbsentFragment) :
    () -> Unit {
    private fun validateLeaveDayAndSend() {
        if ((absentFragment.mAttendance?.leaveDay ?: 0.0) > absentFragment.remainLeaveDayToMonth) {
            // With no monthly used total, the request is sent even though it exceeds the
            // remainder.
            if (absentFragment.mAttendance?.totalUseLeaveDayToMonth == null) {
                absentFragment.sendAttendance()
            } else {
                ModernDialogInfo.newInstance(
                    absentFragment.getString(R.string.notification),
                    if (absentFragment.mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code)
                        absentFragment.getString(R.string.day_off_validate1) else absentFragment.getString(
                        R.string.day_off_validate2
                    )
                ).show(absentFragment.requireFragmentManager())
            }
        } else {
            absentFragment.sendAttendance()
        }
    }


    override fun invoke() {
        this.validateLeaveDayAndSend()
    }
}
