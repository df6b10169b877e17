/*
 * Declares the contract for the detail time attendance screen: the presenter takes a save
 * parameter, and the view gets either a success signal or a nullable error message.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timesheet.SaveTimeKeepingParam

/***
 * ViewPresenter Contact
 */
interface IDetailTimeAttendanceContact {
    interface IDetailTimeAttendanceView: IBaseView {
        fun saveTimekeepingSuccess()

        fun saveTimekeepingFail(error: String?)
    }
    interface IDetailTimeAttendancePresenter: IBasePresenter {
        fun saveTimekeeping(param: SaveTimeKeepingParam)
    }
}
