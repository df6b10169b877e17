/*
 * Declares the contract for the time attendance screen. The presenter takes request parameters to
 * load and save timekeeping data, and the view gets each outcome through a pair of success and
 * failure callbacks.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance

import android.content.Context

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.amis.data.entities.timesheet.SaveSettingTimeKeepingParam
import com.cyretro.amis.data.entities.timesheet.SaveTimeKeepingParam

import java.util.ArrayList

interface ITimeAttendanceContact {
    interface ITimeAttendanceView:IBaseView{
           fun getTimeKeepingManagerSuccess(response: GetTimeKeepingManagerResponse?)
        fun getTimeKeepingManagerFail(message:String?)

        fun saveTimekeepingSuccess()
        fun saveTimekeepingFail(message: String?)
    }
    interface ITimeAttendancePresenter:IBasePresenter{
            fun getTimeKeepingManager(getTimeKeepingManagerParam: GetTimeKeepingManagerParam)
            /**
             * Builds the entries for option popups from a Context and returns the list directly
             * instead of reporting through the view.
             */
            fun getListTimeAttendanceSetting(context:Context):ArrayList<ObjectPopup>
        fun getListKip(context:Context):ArrayList<ObjectPopup>
        fun saveTimekeeping(saveTimeKeepingParam: SaveTimeKeepingParam)
        /**
         * No view callback is declared for this save, unlike saveTimekeeping, which pairs with
         * saveTimekeepingSuccess and saveTimekeepingFail.
         */
        fun saveSettingUserOption(userOptionsSaveParam: SaveSettingTimeKeepingParam)
    }
}
