/*
 * Declares the view and presenter contract for the screen that adds, edits, views, deletes and
 * approves overtime requests and their notes. The presenter runs the requests: working shifts,
 * detail, part-time calculation, overdue check, saving, drafts, approval, notes and deletion. Most
 * results return through the matching IView callbacks. getOvertimeWorkingShift, checkOverDue and
 * approve instead deliver their result to the lambda the caller passes in.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.response.base.DuplicateApplication

interface IAddEditOvertime {
    /**
     * Callbacks the presenter calls on the screen; error cases such as a missing approver name, a
     * duplicate application or a send limit each have their own method.
     */
    interface IView : IBaseView {
        fun onSendOvertimeSuccess()
        fun onGetDetailOvertimeSuccess(response: OverTime)
        fun onNotExistApprovalName(msg: String)
        fun onDuplicateApplication(item: DuplicateApplication?)
        fun onLimitSend(list: Any?)
        fun onAddEditOvertimeSuccess()
        fun onCalculatorOverTimePartSuccess(response: Double?)
        fun onDeleteOvertimeSuccess()
        fun onInvalidApproverRequest()
        fun onInvalidApprover()
        fun onAddEditNoteSuccess(note: Note?, state: Int)
    }

    interface IPresenter : IBasePresenter {
        fun getOvertimeWorkingShift(
            date: String,
            callBackSuccess: (ArrayList<WorkingShiftEntity>?) -> Unit
        )

        fun sendOvertimeDraft(mOverTime: OverTime)
        fun addEditOvertime(mOvertime: OverTime)
        fun getDetailOvertime(timeSheetID: Int?)
        fun getDataCalculatorOverTimePart(mCustomParamCAB: CustomParamCAB)
        /**
         * typeCheck defaults to "OverTime", so callers checking an overtime date can pass only the
         * date and the callback.
         */
        fun checkOverDue(
            dateSheetString: String?,
            typeCheck: String = "OverTime",
            callbackCheckOverDue: (OverdueResponse?) -> Unit
        )

        fun approve(mListOV: ArrayList<OverTime>, callBackSuccess: () -> Unit)
        /**
         * breakTimeSheet may be null and defaults to 0.0; the result is returned directly rather
         * than through the view.
         */
        fun calculateBreakTimeSheet(
            breakTimeSheet: Double? = 0.0,
            timeChooseBreakedTimeSheet: Double
        ): Double
        fun saveToUserOption(mOvertime: OverTime)

        fun addEditNote(
            content: String,
            attendanceId: Int,
            state: Int,
            noteId: Int?,
            fileAttach: String?
        )

        fun deleteOvertime(overTimeID: Int)
    }
}
