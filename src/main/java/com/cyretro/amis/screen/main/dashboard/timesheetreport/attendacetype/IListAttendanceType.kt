/*
 * Contract between the attendance-type picker screen and its presenter: getAllAttendance loads the
 * types, and the result comes back through getAllAttendanceSuccess, whose list may be null.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.attendacetype

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

interface IListAttendanceType {
    interface IListAttendanceTypeView: IBaseView{
        fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?)
    }
    interface IListAttendanceTypePresenter: IBasePresenter{
        fun getAllAttendance()
    }
}
