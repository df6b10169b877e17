/*
 * Turns a loaded attendance response into the fragment's editable attendance, or leaves the screen
 * when none exists. On success it copies the response into fragment.mAttendance and then asks the
 * fragment for process settings, passing a view-populating callback built on the same fragment; on
 * failure it shows an error toast and pops the fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.google.gson.Gson
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.R

class AttendanceResponseHandler(private val fragment: AddEditAbsentFragment) : (AttendanceResponse) -> Unit {
    override fun invoke(p1: AttendanceResponse) {
        bindAttendance(p1)
    }

    private fun bindAttendance(attendance: AttendanceResponse) {
        // && binds tighter than ||, so this reads (ID neither null nor 0) or state is ADD; an ID
        // of 0 still passes in add mode.
        if (attendance.attendanceID != 0 && attendance.attendanceID != null || fragment.state == EntityState.ADD) {
            // Round-tripping through JSON copies the fields whose serialized names match between
            // the two types; the assignments below then set fields directly, and state comes from
            // the fragment.
            fragment.mAttendance = MISACommon.convertJsonToObject(Gson().toJson(attendance), Attendance::class.java)
            fragment.mAttendance?.apply {
                this.notes = attendance.notes
                this.state = fragment.state
                this.approvalToID = attendance.approvalToID
                this.fromDate = attendance.fromDate
                this.toDate = attendance.toDate
                this.employeeName = attendance.employeeName
                this.jobPositionName = attendance.jobPositionName
                this.organizationUnitName = attendance.organizationUnitName
                this.employeeID = attendance.employeeID
                this.employeeCode = attendance.employeeCode
                this.IsProcess = attendance.IsProcess
                this.attendanceTypeName_EN = attendance.attendanceTypeName_EN
            }
            fragment.getProcessSetting(AddEditAbsentPopulateViews(fragment))
        } else {
            MISACommon.showToastError(
                fragment.mActivity,
                fragment.getString(R.string.attendance_not_exist)
            )
            fragment.navigator.popFragment()
        }
    }
}
