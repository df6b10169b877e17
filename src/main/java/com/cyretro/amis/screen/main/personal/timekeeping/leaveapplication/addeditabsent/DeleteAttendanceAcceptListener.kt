/*
 * On dialog accept, asks the fragment's presenter to delete its current attendance, passing ID 0
 * when no attendance is loaded.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.customview.dialogs.DialogMessage

class DeleteAttendanceAcceptListener(private val absentFragment: AddEditAbsentFragment) :
    DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        absentFragment.mPresenter.deleteAttendance(absentFragment.mAttendance?.attendanceID ?: 0)
    }
}
