/*
 * Handles the approver's option popup for one leave application in the list. Forward and reject
 * open dialogs, and each dialog gets a callback that removes this entity from the fragment's list.
 * Edit pushes AddEditAbsentFragment into flRoot in EDIT state, and when that screen calls its
 * consumer the whole tab reloads.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment

class LeaveApplicationUserApproveCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity
) : ItemOptionInListPopup.IOptionCallback {
    override fun onForward() {
        // forward
        var attendanceIds: String? = null
        val attendance = entity.attendance
        var attendanceID: Int? = null
        // When the attendance shows its employee attendances, the dialog gets the
        // employeeAttendanceIDs string as it stands; otherwise the single employeeID is converted
        // to a string.
        if(attendance != null && attendance.showEmployeeAttendance == true){
            attendanceIds = attendance.employeeAttendanceIDs

        }else{
            attendanceIds = attendance?.employeeID.toString()
        }
        attendanceID = attendance?.attendanceID

        // The entity goes in as a one-item list, and UserApproveRemoveCallback drops it from the
        // fragment's list when the dialog invokes it.
        AttendanceForwardDialog(
            attendanceIds,
            attendanceID,
            null,
            -99,
            arrayListOf(entity),
            UserApproveRemoveCallback(fragment, entity)
        ).show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        // A reject removes only this entity from the fragment's list and does not reload the data.
        RejectDialog(
            listAttendance = arrayListOf(entity),
            callBackSuccess = UserApproveRejectRemoveCallback(fragment, entity)
        ).show(fragment.mActivity.supportFragmentManager)
    }

    override fun onApprove() {
    }

    override fun onEdit() {
        // callback edit
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditAbsentFragment.newInstance(
                leaveApplicationEntity = entity,
                state = EntityState.EDIT,
                consumer = UserApproveRefreshCallback(fragment),
                ofMe = true
            )
        )
    }
}
