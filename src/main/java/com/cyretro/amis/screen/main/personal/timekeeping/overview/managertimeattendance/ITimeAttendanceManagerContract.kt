/*
 * Defines the view and presenter contract for the time-attendance manager screen. The presenter
 * loads two lists from a TimeAttendanceParam, the full employee list and the timed employee list,
 * each with a load-more flag. The view gets each result through its own success callback, which
 * carries the rows and a nullable total, or through a matching fail callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timeattendancemanager.TimeAttendanceRemoteEntity
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceParam

interface ITimeAttendanceManagerContract {
    interface ITimeAttendanceView : IBaseView {
        fun getEmployeeListSuccess(listTimeKeepingResponse: ArrayList<TimeAttendanceRemoteEntity>, totalEmployee: Int?)

        fun getEmployeeListFail()

        fun getTimedEmployeeListSuccess(listTimeKeepingResponse: ArrayList<TimeAttendanceRemoteEntity>, totalTimed: Int?)

        fun getTimedEmployeeListFail()
    }

    interface ITimeAttendancePresenter : IBasePresenter {
        fun getEmployeeList(
            param: TimeAttendanceParam, isProcessingLoadMoreEmployee: Boolean
        )

        fun getTimedEmployeeList(
            param: TimeAttendanceParam, isProcessingLoadMoreTimed: Boolean
        )
    }
}
