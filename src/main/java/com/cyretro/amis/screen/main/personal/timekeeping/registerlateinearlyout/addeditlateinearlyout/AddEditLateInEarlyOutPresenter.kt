/*
 * Presenter that turns screen actions for a late-in/early-out request into API calls, each run
 * through model.async with an ICallbackResponse that sends the outcome back. Some results go to
 * view methods (note saved, detail loaded, request created or deleted); others go to a lambda the
 * caller passes in, so the caller decides what to do with shift lists, overdue checks or status
 * changes. The loading dialog is shown and hidden around most requests, either directly or in the
 * callback's onStart/onFinish hooks. Status changes also post events on the default EventBus so
 * other screens can refresh their counts and lists.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class AddEditLateInEarlyOutPresenter(
    view: IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView,
    disposable: CompositeDisposable
) :
    BasePresenter<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView, BaseModel>(view, disposable),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter {
    var mProcess: ApplicationProcessApproval? = null
    /**
     * Sends the request IDs and subsystem code as a JSON body; the consumer always runs once the
     * call ends, getting the response on success and null on failure, so callers must treat null
     * as "check failed".
     */
    override fun checkOverDue(leaveIDs: String?, SubSystemCode: String, consumer: (OverdueResponse?) -> Unit) {
        view.showDialogLoading()
        model?.async(
            this@AddEditLateInEarlyOutPresenter,
            apiService?.checkOverdue(JsonObject().apply {
                addProperty("ListRequestID", leaveIDs)
                addProperty("SubSystemCode", SubSystemCode)
            })!!,
            object : ICallbackResponse<OverdueResponse> {

                // The dialog is hidden before the consumer runs, so a consumer that opens its own
                // dialog is not covered by the loading one.
                override fun onSuccess(response: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(null)
                }

            })
    }



    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Saves a note attached to a late-in/early-out request; noteType 2 and parentID tie the note
     * to that request, and a null noteID with a new state presumably creates rather than edits.
     */
    override fun addEditNoteLateInEarlyOut(
        content: String,
        lateInEarlyOutID: Int,
        stateNote: Int,
        noteID: Int?,
        fileList: String?
    ) {
        try {
            view?.showDialogLoading()
            // The author fields come from the cached user; if no user is cached, tenant, user ID
            // and name are sent as null.
            val user = AppPreferences.cacheUserCAndB?.userInfo
            model?.async(
                this@AddEditLateInEarlyOutPresenter,
                apiService?.insertUpdateNote(
                    NoteInsertUpdateParam(
                        noteID = noteID,
                        content = content,
                        noteType = 2,
                        parentID = lateInEarlyOutID,
                        state = stateNote,
                        tenantID = user?.tenantID,
                        userID = user?.userID,
                        userName = user?.fullName,
                        fileAttachs = fileList
                    )
                )!!, object : ICallbackResponse<Note?> {
                    override fun onSuccess(response: Note?) {
                        // The view gets the saved note and the same state that was sent, so it can
                        // tell an insert from an update when it refreshes its list.
                        view?.onAddEditNoteSuccess(response, stateNote)
                        view?.hideDialogLoading()
                    }

                    // On failure only the dialog is hidden; the view gets no error callback for a
                    // note save.
                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * No loading dialog is shown here, so the caller owns any progress indication while shifts
     * load.
     */
    override fun getListWorkingShift(employeeID: Int, fromDate: String?, toDate: String?, approvalType: Int?, negativeID: Int, consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            // The query sends negativeID in the employee field and approval type 2, together with
            // the date range as given.
            val data: WorkingShiftParam = WorkingShiftParam(
                fromDate = fromDate,
                toDate = toDate,
                employeeID = negativeID,
                approvalType = 2
            )
            model?.async(
                this@AddEditLateInEarlyOutPresenter,
                apiService?.getMyWorkShiftByDate(data)!!,
                object : ICallbackResponse<ArrayList<WorkingShiftEntity>?> {
                    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                        consumer.invoke(response)
                    }

                    // A failed request leaves the consumer uncalled
                    override fun onFail(error: String?) {
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun approve(mListIdString: String?, callback: (()->Unit)?) {
        try {
            // Status code 2 is sent for every ID in the list string, so one call updates all the
            // selected requests at once.
            val data = TimeKeeperUpdateRequestParam(
                mListIdString,
                2
            )
            // Unlike most calls here, this passes compositeDisposable rather than the presenter,
            // and loading is driven by onStart/onFinish, so the dialog hides whether the call
            // succeeds or fails.
            model?.async(
                compositeDisposable, apiService?.updateRequestLateInEarlyOut(data)!!,
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(any: Any?) {

                        // The count event is posted before the refresh event; both go out before
                        // the caller's callback, so listeners see the new status first.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        callback?.invoke()
                    }

                    // The callback runs on failure too, so callers cannot tell success from
                    // failure through it and should not assume the status changed.
                    override fun onFail(error: String?) {
                        view?.showMessage(mContext.getString(R.string.ApplicationError))
                        callback?.invoke()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Same flow as approve, but it moves the listed requests to the waiting-approval status code,
     * which submits drafts for approval.
     */
    override fun sendDraftToWaittingApprove(mListIdString: String?, callback: (()->Unit)?) {
        try {
            val data = TimeKeeperUpdateRequestParam(
                mListIdString,
                ELeaveApplicationStatus.WAITING_APPROVE.code
            )
            model?.async(
                compositeDisposable, apiService?.updateRequestLateInEarlyOut(data)!!,
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(any: Any?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        callback?.invoke()
                    }

                    override fun onFail(error: String?) {
                        view?.showMessage(mContext.getString(R.string.ApplicationError))
                        callback?.invoke()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The loading dialog is shown in onStart and hidden in both outcomes; the view is told of
     * success or failure through separate methods, so it can close the screen or keep it open.
     */
    override fun deleteLateInEarlyOut(lateInEarlyOutID: Int?) {
        try {
            model?.async(
                this@AddEditLateInEarlyOutPresenter,
                apiService?.deleteLateInEarlyOut(lateInEarlyOutID)!!,
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>?> {
                    override fun onStart() {
                        view?.showDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view?.hideDialogLoading()
                        view?.deleteLateInEarlyOutSuccess()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.deleteLateInEarlyOutFailed()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }
    }

    /**
     * Creates a request; besides success and failure the callback has a separate path for a
     * rejected approver, which the view handles on its own.
     */
    override fun addNewLateInEarlyOut(addEditLateInEarlyOutParam: AddEditLateInEarlyOutParam?) {
        try {
            model?.async(
                this@AddEditLateInEarlyOutPresenter,
                apiService?.addNewLateInEarlyOut(addEditLateInEarlyOutParam)!!,
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>?> {
                    override fun onInvalidApproverRequest() {
                        view?.hideDialogLoading()
                        view?.onInvalidApproverRequest()
                    }

                    override fun onStart() {
                        view?.showDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view?.hideDialogLoading()
                        view?.addNewLateInEarlyOutSuccess()
                    }

                    // A plain failure only hides the dialog; the view gets no message, so the user
                    // sees the form unchanged.
                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Loads one request by ID for editing; the dialog is shown before the call and hidden in both
     * outcomes.
     */
    override fun getDetailLateInEarlyOut(lateInEarlyOutID: Int) {
        try {
            view?.showDialogLoading()
            model?.async(
                this@AddEditLateInEarlyOutPresenter,
                apiService?.getDetailLateInEarlyOut(lateInEarlyOutID)!!,
                object : ICallbackResponse<LateInEarlyOut?> {
                    override fun onSuccess(response: LateInEarlyOut?) {
                        view?.hideDialogLoading()
                        // A successful call with a null body does not reach the view at all, so
                        // the screen stays on whatever it showed before.
                        response?.let { view?.getDetailLateInEarlyOutSuccess(it) }
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        // On failure the view still gets its success callback, with an empty
                        // LateInEarlyOut, so the form fills with defaults instead of showing an
                        // error.
                        view?.getDetailLateInEarlyOutSuccess(LateInEarlyOut())
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stores the chosen approver and related people as the user's default for this request type,
     * so the next new form can prefill them.
     */
    override fun saveToUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam) {
        try {
            val cnBUserOptionObject = CnBUserOptionObject()
            cnBUserOptionObject.soonlateEmployee = ChildApplication(
                lateInEarlyOut.approvalToID,
                lateInEarlyOut.approvalName,
                lateInEarlyOut.relateIDs,
                lateInEarlyOut.relateNames
            )
            // No callback is passed, so the result is ignored and the user sees no loading dialog
            // or error for this save.
            model?.async(this, apiService?.saveCnBUserOption(cnBUserOptionObject)!!)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Fetches every work shift; unlike getListWorkingShift, the consumer also runs on failure and
     * gets null, so callers must handle a null list.
     */
    override fun getAllWorkingShift(consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            model?.async(
                this@AddEditLateInEarlyOutPresenter,
                apiService?.getListAllWorkshift()!!,
                object : ICallbackResponse<ArrayList<WorkingShiftEntity>?> {
                    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
