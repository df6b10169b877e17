/*
 * Holds a fragment and one application and, when called, removes that application from the
 * fragment's list, as RemoveAttendancePopupAction does.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class RemoveAttendanceSimpleAction(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : () -> Unit {
    override fun invoke() {
        fragment.removeAttendance(entity)
    }
}
