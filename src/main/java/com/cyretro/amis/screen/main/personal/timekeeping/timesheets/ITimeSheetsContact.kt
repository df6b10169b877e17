/*
 * Defines the contract between the timesheet presenter and the view it reports to. The presenter
 * receives TimeSheetSummaryParam requests for the summary, the detail and a confirmation update,
 * and the view declares matching success and failure callbacks for each. Follow-working status and
 * reload time are not routed through the view. They are answered through the lambdas passed into
 * those calls.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam

interface ITimeSheetsContact {

    interface ITimeSheetsPresenter : IBasePresenter {
        fun getTimeSheetSummaryData(body: TimeSheetSummaryParam)

        fun getDetailTimeSheetData(body: TimeSheetSummaryParam)

        fun getFollowWorking(follow: ((isWorking: Boolean) -> Unit))

        /**
         * The consumer receives a nullable String, so callers must handle a missing reload time.
         */
        fun getTimeSheetReloadTime(consumer : ((String?) -> Unit))

        fun updateConfirm(body : TimeSheetSummaryParam)
    }

    interface ITimeSheetsView : IBaseView {
        fun onSuccessTimeSheetSummaryData(list : ArrayList<TimeSheetSummaryEntity>?)

        fun onFail(error : String?)

        fun onSuccessDetailTimeSheetSummaryData(response : TimeSheetData?)

        fun onFailSuccessDetailTimeSheetSummaryData(error: String?)

        fun onSuccessUpdateConfirm()

        fun onFailUpdateConfirm(error: String?)
    }
}
