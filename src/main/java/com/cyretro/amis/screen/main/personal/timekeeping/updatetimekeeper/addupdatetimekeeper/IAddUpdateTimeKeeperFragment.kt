/*
 * Sets out the view and presenter contract for the screen that adds, edits and deletes a
 * timekeeping update request. The presenter methods start loads and actions, such as fetching
 * details, reason categories and working shifts, saving, deleting, approving and adding notes. The
 * view methods receive the outcome of those calls. Some presenter calls report back through a
 * lambda parameter instead of a view method.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.param.ReasonCategoryParam
import com.cyretro.amis.data.response.base.DataLimit

interface IAddUpdateTimeKeeperFragment {
    interface IAddUpdateTimeKeeperFragmentView : IBaseView{
        /**
         * Called with the loaded record once getDetailUpdateTimekeeper succeeds.
         */
        fun getDetailUpdateTimekeeperSuccess(response: UpdateTimekeeper)
        fun getReasonCategorySuccess(list : ArrayList<ReasonCategory>?)
        fun deleteUpdateTimeKeeperSuccess()
        /**
         * Has a separate failure callback, so the screen can tell a failed delete apart from a
         * successful one.
         */
        fun deleteUpdateTimeKeeperFailed()
        fun addNewUpdateTimeKeeperSuccess()
        /**
         * The type parameter matches the one given to the three-argument getListWorkingShift
         * overload.
         */
        fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?)
        fun onLimitSend(limit: Any?)
        fun onInvalidApproverRequest()
        fun onAddEditNoteSuccess(note: Note?, noteState: Int)

        /**
         * Takes a numeric limit along with the per-item limit data.
         */
        fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit : ArrayList<DataLimit>)
        fun onCreateOverLimit(limit: Int, dataLimit : ArrayList<DataLimit>)
    }

    interface IAddUpdateTimeKeeperFragmentPresenter :
        IBasePresenter {
        fun sendDraftToWaitingApprove(listId: String?, consumer: (() -> Unit)?)
        fun approve(listId: String?, consumer: (() -> Unit)?)
        /**
         * entityName defaults to "UpdateTimekeeper", so callers on this screen can leave it out
         * and still get the response in the consumer.
         */
        fun checkOverDue(listIds: String?, entityName : String = "UpdateTimekeeper", consumer: (overDueResponse : OverdueResponse?) -> Unit)
        fun saveToUserOption(updateTimeKeeper: UpdateTimeKeeperInsertParam)
        fun getDetailUpdateTimekeeper(id: Int)
        fun getReasonCategory(param: ReasonCategoryParam)
        fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?)
        fun addNewUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?)
        fun getListWorkingShift(
            dateNow: String,
            type: Int?,
            actionWaitProcessing: Int?
        )
        /**
         * Unlike the overload above, this one hands the list to the consumer rather than to the
         * view; WorkingShiftTimeUpdater has the matching signature.
         */
        fun getListWorkingShift(
            dateNow: String,
            maxCount: Int?,
            consumer: ((listItem : ArrayList<WorkingShiftEntity>?) -> Unit)
        )
        /**
         * noteId is nullable, and the same state value is passed back in onAddEditNoteSuccess.
         */
        fun addEditNote(
            content: String,
            updateTimeKeeperId: Int,
            state: Int,
            noteId: Int?,
            fileAttach: String?,
        )
        /**
         * isDraft defaults to true, so a call without it saves the request as a draft.
         */
        fun addUpdateTimeKeeper(isDraft: Boolean = true, updateTimeKeeper: UpdateTimekeeper)
    }
}
