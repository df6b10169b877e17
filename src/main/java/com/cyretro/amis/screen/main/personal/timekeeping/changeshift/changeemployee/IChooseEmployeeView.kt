/*
 * Declares the getters a view supplies: a working shift id, a change-shift date, an attendance
 * type and an attendance date range.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.changeemployee

import com.cyretro.amis.base.IBaseView

interface IChooseEmployeeView :IBaseView {
    fun getWorkingShiftID():Int
    fun getChangeShiftFromDate():String
    fun getAttendanceTypeId(): Int
    fun getAttendanceFromDate(): String
    fun getAttendanceToDate(): String
}
