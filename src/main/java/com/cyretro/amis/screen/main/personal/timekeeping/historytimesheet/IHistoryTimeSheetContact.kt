/*
 * Contract for the history timesheet screen: the presenter loads records and passes the working
 * shift back to the view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift

interface IHistoryTimeSheetContact {

    interface IHistoryTimeSheetView : IBaseView {
        /**
         * Called after a successful load; the shift may be null.
         */
        fun viewDetailWorkingShift(workShift: WorkingShift?)
    }

    interface IHistoryTimeSheetPresenter : IBasePresenter {
        /**
         * get data time sheet history
         */
        fun getTimeKeepingRemote()
    }
}
