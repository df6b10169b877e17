/*
 * Defines the contract between a timesheet report screen and its presenter, nested under one outer
 * interface. The presenter has one request method for each report (late-in/early-out, the same by
 * department, frequency, day off) plus one for attendance types. The view has a success callback
 * of matching name for each request, which takes the resulting list.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import java.util.ArrayList

interface ITimeSheetReport {

    interface ITimeSheetReportView : IBaseView {

        /**
         * Like every callback here, the list is nullable, so implementations must handle null as
         * well as an empty list.
         */
        fun getReportLateInEarlyOutSuccess(listLateInEarlyOut: ArrayList<ReportLateInEarlyOutObject>?)

        fun getReportLateInEarlyOutByDepartmentSuccess(listLateInEarlyOut: ArrayList<LateInEarlyOutByDepartmentObject>?)

        fun getReportFrequencySuccess(listData: ArrayList<ReportFrequencyObject>?)

        fun getReportDayOffSuccess(listDayOff: ArrayList<ReportDayOffObject>?)

        fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?)

    }

    interface ITimeSheetReportPresenter : IBasePresenter {
        fun getReportLateInEarlyOut(param:ReportLateInEarlyOutParam)

        fun getReportLateInEarlyOutByDepartment(param:ReportLateInEarlyOutByDepartmentParam)

        /**
         * Frequency requests reuse ReportLateInEarlyOutParam rather than a type of their own.
         */
        fun getReportFrequency(param: ReportLateInEarlyOutParam)

        fun getReportDayOff(param: ReportDayOffParam)

        /**
         * Unlike the report requests, this takes no parameter; its view counterpart is
         * getAllAttendanceSuccess.
         */
        fun getAllAttendance()
    }

}
