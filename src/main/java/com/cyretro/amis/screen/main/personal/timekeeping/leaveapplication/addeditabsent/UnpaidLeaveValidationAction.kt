/*
 * Validates the fragment's attendance before sending, and does nothing at all when
 * canSendNewAttendance is false. Unpaid leave is checked against senderOverBalance hours, and
 * other types against the month's remaining leave days. A failed check shows an info dialog
 * instead of sending.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.R

class UnpaidLeaveValidationAction(private val absentFragment: AddEditAbsentFragment) :
    () -> Unit {
    private fun validateAndSendAttendance() {
        if (absentFragment.canSendNewAttendance()) {
            // A null type becomes -1, which matches no code, so it takes the leave-day branch.
            if ((absentFragment.mAttendanceType?.dictionaryKey
                    ?: -1) == EStatusAbsent.UnpaidLeave.code
            ) {
                // Missing hours or balance count as 0.0, so 4.0 hours against a null balance shows
                // the over-balance dialog.
                if ((absentFragment.mAttendance?.numberOfHourLeave
                        ?: 0.0) > (absentFragment.senderOverBalance ?: 0.0)
                ) {
                    ModernDialogInfo.newInstance(
                        absentFragment.getString(R.string.notification),
                        absentFragment.getString(R.string.validate_over_balance)
                    ).show(absentFragment.requireFragmentManager())
                } else {
                    absentFragment.sendAttendance()
                }
            } else {
                if ((absentFragment.mAttendance?.leaveDay ?: 0.0) > absentFragment.remainLeaveDayToMonth) {
                    // This is the same leave-day rule as LeaveDayValidationAction: exceeding is
                    // allowed when no monthly used total exists.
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


        }
    }


    override fun invoke() {
        this.validateAndSendAttendance()
    }
}
