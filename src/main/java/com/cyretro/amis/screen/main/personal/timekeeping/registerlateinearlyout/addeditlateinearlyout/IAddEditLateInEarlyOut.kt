/*
 * Declares the view and presenter contracts for the add/edit late-in/early-out screen. The
 * presenter takes requests to create, load, delete, approve, annotate and overdue-check a record.
 * Results come back in one of two ways: through the view callbacks below, or through consumer
 * lambdas passed on each call.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam

import java.util.ArrayList

interface IAddEditLateInEarlyOut {
    /**
     * Callbacks the presenter invokes once its work finishes. Delete has both a success and a
     * failure callback, while the other operations declare only a success path here.
     */
    interface IAddEditLateInEarlyOutView: IBaseView{
        fun addNewLateInEarlyOutSuccess()
        fun getDetailLateInEarlyOutSuccess(response: LateInEarlyOut)
        fun deleteLateInEarlyOutSuccess()
        fun deleteLateInEarlyOutFailed()

        fun onInvalidApproverRequest()
        fun onAddEditNoteSuccess(note: Note?,noteState: Int)

    }
    interface IAddEditLateInEarlyOutPresenter: IBasePresenter{
        fun addNewLateInEarlyOut(addEditLateInEarlyOutParam: AddEditLateInEarlyOutParam?)
        fun getDetailLateInEarlyOut(id: Int)
        fun deleteLateInEarlyOut(lateInEarlyOutID:Int?)
        fun saveToUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam)
        /**
         * Shift lookups report through the consumer instead of the view, and the list passed to it
         * may be null.
         */
        fun getAllWorkingShift(consumer:(ArrayList<WorkingShiftEntity>?)->Unit)
        fun getListWorkingShift(

            employeeID: Int,
            fromDate: String?,
            toDate: String?,
            type: Int?,
            id: Int,
            consumer:(ArrayList<WorkingShiftEntity>?)->Unit)
        fun approve(mListIdString: String? = null, consumer:(()->Unit)? = null)
        fun addEditNoteLateInEarlyOut(
            content: String,
            lateInEarlyOutID: Int,
            state: Int,
            noteId: Int?,
            fileAttach: String?
        )
        /**
         * Because entityName defaults to "LateInEarlyOut", callers on this screen need to pass
         * only the id string and the consumer.
         */
        fun checkOverDue(idString: String?,
            entityName: String = "LateInEarlyOut", consumer:(OverdueResponse?)->Unit)
        fun sendDraftToWaittingApprove(
            mListIdString: String? = null,
            consumer: (() -> Unit)? = null
        )
    }
}
