/*
 * Declares empty view and presenter contracts for the session time attendance screen, adding
 * nothing beyond the base view and presenter interfaces.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

/***
 * ViewPresenter contact
 */
interface ISessionTimeAttendanceContact {
    interface ISessionTimeAttendanceView: IBaseView {

    }
    interface ISessionTimeAttendancePresenter: IBasePresenter {

    }
}
