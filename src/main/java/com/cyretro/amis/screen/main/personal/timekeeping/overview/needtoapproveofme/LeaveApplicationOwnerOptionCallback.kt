/*
 * Connects the owner option popup for one leave application to the fragment. Send goes straight to
 * the presenter, and delete opens the fragment's confirmation. Edit first fetches the attendance
 * detail and hands the result to OwnerOptionEditCallback, which decides whether editing is
 * allowed.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class LeaveApplicationOwnerOptionCallback(private val fragment: TabNeedToApproveOfMeFragment, private val entity: LeaveApplicationEntity): OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onApprove() {

    }

    override fun onSend() {
        fragment.mPresenter.sendAttendance(item = entity)
    }

    override fun onEdit() {
        // A missing attendance is sent as id 0.
        fragment.mPresenter.detailAttendance(attendanceId = entity.attendance?.attendanceID ?: 0, OwnerOptionEditCallback(fragment, entity))
    }

    override fun onDelete() {
        fragment.showConfirmDeleteAttendance(item = entity)
    }
}
