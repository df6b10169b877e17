/*
 * Pairs the view and presenter contracts for the screen that lists the user's own leave
 * applications. The presenter loads pages filtered by employee, year and status. It sends or
 * deletes single entries, fetches statistics and process settings, and builds the year and status
 * popup options. The view gets each outcome through a callback, with separate hooks for an invalid
 * approver, an exceeded submit time and a limit.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

interface ILeaveApplicationOfMeContract {
    interface ILeaveApplicationOfMeView : IBaseView {
        fun getAttendanceSuccess(listItem: ArrayList<LeaveApplicationEntity>?)
        fun deleteAttendanceSuccess(item: LeaveApplicationEntity)
        fun deleteAttendanceFailed()
        fun sendAttendanceSuccess(item: LeaveApplicationEntity)
        fun sendAttendanceFailed()
        fun onInvalidApproverRequest()
        fun onOverSubmitTimeRequest(additionalInfo: Int?)
        fun getAttendanceStatisticSuccess(attendanceStatistic: AttendanceStatistic)
        /**
         * The limit is typed Any?, so the view has to check its type before using it.
         */
        fun onLimitSend(limit: Any?)
    }

    interface ILeaveApplicationOfMePresenter : IBasePresenter {
        fun getAttendance(pageIndex: Int, employeeID: Int?, currentYearFilter: Int, status: Int)
        fun sendAttendance(item: LeaveApplicationEntity)
        fun deleteAttendance(item: LeaveApplicationEntity)
        fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String
        fun getYearOptions(): ArrayList<ObjectPopup>
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        fun getAttendanceStatistic()
        fun getAttendanceProcessSetting()
    }
}
