/*
 * Declares the contract of the applications tab: the view supplies the timesheet configuration,
 * and the presenter builds the tiles and fetches the waiting counts.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig

/** Contract of the applications tab: the kinds of application offered and their waiting counts. */
interface IListTimeKeeping {
    interface IListTimeKeepingView : IBaseView {
        fun getTimeSheetConfig(): ArrayList<TimeSheetConfig>?
    }

    interface IListTimeKeepingPresenter : IBasePresenter {
        /**
         * The consumer gets the counts together with an error flag, so a failed fetch is reported
         * through the flag rather than a separate callback.
         */
        fun getCountRequest(consumer: (ArrayList<CountRequest>, isError: Boolean) -> Unit)

        fun initDataTimeKeeping(isCheckTimeKeepingRemote: Boolean): ArrayList<ListTimeKeepingTypeObject>
    }
}
