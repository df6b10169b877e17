/*
 * Presenter for the screen that creates, views, edits and moves timekeeping update requests
 * through approval, turning each view action into an API request run through the model's async
 * helper. Each method builds a request, wraps it in an ICallbackResponse and maps its outcomes to
 * view calls: showing or hiding the loading dialog, delivering data, or forwarding over-limit and
 * invalid-approver signals. Some methods report back through a caller-supplied lambda instead of
 * the view. Status changes broadcast EventBus events so other screens refresh their counts and
 * lists. Every call goes through a nullable model, so no request is made and no callback fires
 * while model is null.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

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
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.param.ReasonCategoryParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class AddUpdateTimeKeeperPresenter(view: IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView,
                                   disposable: CompositeDisposable): BasePresenter<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView,
        BaseModel>(view, disposable),
        IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter {
    /**
     * Plain BaseModel; it provides the async helper that every request here goes through.
     */
    override fun createModel(): BaseModel {
       return BaseModel()
    }
    override fun addUpdateTimeKeeper(
        isDraft: Boolean,
        updateTimeKeeper: UpdateTimekeeper
    ) {

    }

    override fun getReasonCategory(param: ReasonCategoryParam) {
        try {
            // Failure also goes to getReasonCategorySuccess, with null, so the view handles
            // success and failure through one entry point and must accept a null list.
            model?.async(this, apiService?.getReasonCategory(param),
                object : ICallbackResponse<BaseListResponse<ReasonCategory>?> {
                    override fun onSuccess(response: BaseListResponse<ReasonCategory>?) {
                        view.getReasonCategorySuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                       view.getReasonCategorySuccess(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListWorkingShift(dateNow: String, type: Int?, integer: Int?) {
        try {
            // fromDate and toDate are both dateNow, so only shifts for that single day are
            // requested, one page of five at a time; the integer argument is sent as the page.
            val workingShiftParam = WorkingShiftParam(
                fromDate = dateNow,
                toDate = dateNow,
                page = integer,
                size = 5
            )
            model?.async(
                this,
                apiService?.getMyWorkShiftByDate(workingShiftParam),
                object : ICallbackResponse<ArrayList<WorkingShiftEntity>?> {
                    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                        // The type argument is passed back unchanged so the view can tell which
                        // request this result answers.
                        view.getListWorkingShiftSuccess(response, type)
                    }

                    // Failures are ignored: the view gets no callback and keeps whatever shift
                    // list it already had.
                    override fun onFail(error: String?) {}
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same request as the overload above, but the result goes to the lambda rather than to the
     * view, with id sent as the page.
     */
    override fun getListWorkingShift(dateNow: String, id: Int?, consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            val workingShiftParam = WorkingShiftParam(
                fromDate = dateNow,
                toDate = dateNow,
                page = id,
                size = 5
            )
            model?.async(
                this,
                apiService?.getMyWorkShiftByDate(workingShiftParam),
                object : ICallbackResponse<ArrayList<WorkingShiftEntity>?> {
                    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        // The consumer is also given null here and when an exception is caught
                        // below, so callers can treat null as "no shifts available".
                        consumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer.invoke(null)
        }
    }

    override fun addNewUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?) {
        try {
            // The loading dialog is shown in onStart, and every outcome callback below hides it
            // before notifying the view.
            model?.async(this, apiService?.addNewUpdateTimeKeeper(updateTimeKeeperParam), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>?> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                    view.hideDialogLoading()
                    view.addNewUpdateTimeKeeperSuccess()
                }

                // A plain failure only hides the dialog; the view gets no message or callback.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                // The server reported too many update requests; the date limit and the per-item
                // limit data are passed to the view so it can explain which limit was hit.
                override fun onOverLimitUpdateTimeKeeper(dateLimit: Int, dataLimit: ArrayList<DataLimit>) {
                    view.hideDialogLoading()
                    view.onCreateOverLimit(dateLimit, dataLimit)
                }

                override fun onOverLimitSend(limit: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSend(limit)
                }

                // The chosen approver was rejected by the server; the view is told separately from
                // an ordinary failure.
                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    override fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?) {
        try {
            // Same dialog handling as the insert above, but here a failure is reported to the view
            // through deleteUpdateTimeKeeperFailed.
            model?.async(this, apiService?.deleteUpdateTimeKeeper(updateTimeKeeperID), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>?> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                    view.hideDialogLoading()
                    view.deleteUpdateTimeKeeperSuccess()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.deleteUpdateTimeKeeperFailed()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun saveToUserOption(updateTimeKeeper: UpdateTimeKeeperInsertParam) {
        try {
            // Stores the approver ID and name from the submitted request as the saved
            // updateTimekeepingEmployee option, so the same approver can be offered the next time.
            val cnbUserOption = CnBUserOptionObject()
            cnbUserOption.run {
                updateTimekeepingEmployee = ChildApplication(updateTimeKeeper.approvalToID, updateTimeKeeper.approvalName)
            }
            // No callback is given, so the result of saving the option is never reported to the
            // view.
            model?.async(this, apiService?.saveCnBUserOption(cnbUserOption))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getDetailUpdateTimekeeper(id: Int) {
        try {
            // The dialog is shown here, before the request starts, not in onStart as in the
            // methods above.
            view.showDialogLoading()
            model?.async(this, apiService?.getDetailUpdateTimekeeper(id),
                object : ICallbackResponse<UpdateTimekeeper?> {
                override fun onSuccess(response: UpdateTimekeeper?) {
                    view.hideDialogLoading()
                    // A null response hides the dialog but does not notify the view.
                    response?.let {
                        view.getDetailUpdateTimekeeperSuccess(it)
                    }
                }

                override fun onFail(error: String?) {
                    // On failure the view still gets an UpdateTimekeeper, an empty one, so it can
                    // render the screen without a null check.
                    view.getDetailUpdateTimekeeperSuccess(UpdateTimekeeper())
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun addEditNote(content: String, updateTimeKeeperId: Int, state: Int, noteId: Int?, fileAttach: String?) {
        try {
            view.showDialogLoading()
            // User info comes from the cached preferences; if the cache is empty, tenant ID, user
            // ID and full name are sent as null.
            val userInfoCAndB = AppPreferences.cacheUserCAndB?.userInfo
            // noteId is passed straight through, so null or a real ID decides whether the server
            // inserts a new note or updates an existing one.
            model?.async(this, apiService?.insertUpdateNote(
                NoteInsertUpdateParam(
                    noteId,
                    content,
                    5,
                    updateTimeKeeperId,
                    state,
                    userInfoCAndB?.tenantID,
                    userInfoCAndB?.userID,
                    userInfoCAndB?.fullName,
                    fileAttachs = fileAttach
                )
            ),
                object : ICallbackResponse<Note?> {
                    override fun onSuccess(response: Note?) {
                        // state is passed back with the returned note so the view knows which kind
                        // of note action finished.
                        view.onAddEditNoteSuccess(response, state)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun approve(listId: String?, consumer: (()-> Unit)?) {
        try {
            // listId is sent as listID together with the APPROVED status code, asking the server
            // to move the listed requests to approved.
            val tkRequest = TimeKeeperUpdateRequestParam(listID = listId, status = ELeaveApplicationStatus.APPROVED.code)
            // Unlike most methods here, this passes compositeDisposable rather than the presenter
            // to async.
            model?.async(compositeDisposable,
                apiService?.updateRequestTimeKeeper(tkRequest), object: ICallbackResponse<Any?>
                {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        // Posting both events lets other screens refresh their request counts and
                        // their lists after the status change.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        // The consumer runs after both success and failure, but not after the
                        // over-limit callbacks below.
                        consumer?.invoke()
                    }

                    override fun onFail(error: String?) {
                        // The view is shown the generic application error string instead of the
                        // server's error text.
                        view.showMessage(mContext.getString(R.string.ApplicationError))
                        consumer?.invoke()
                    }

                    override fun onOverLimitSend(limit: Any?) {
                        view.onLimitSend(limit)
                    }

                    override fun onOverLimitUpdateTimeKeeper(dateLimit: Int, dataLimit: ArrayList<DataLimit>) {
                        view.onOverLimitUpdateTimeKeeper(dateLimit, dataLimit)
                    }

                    // The loading dialog is hidden in onFinish rather than in each outcome
                    // callback.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                })
        }
         catch (e: Exception) {MISACommon.handleException(e)}
    }

    /**
     * Sends both values as properties of a JSON body. A null listIds is added by Gson as a
     * JSON null. The loading dialog is hidden here on both outcomes but never shown.
     */
    override fun checkOverDue(
        listIds: String?,
        entityName: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        // There is no try/catch here, unlike the other methods, so an exception thrown while
        // building or starting the request reaches the caller.
        model?.async(
            this,
            apiService?.checkOverdue(JsonObject().apply {
                addProperty("ListRequestID", listIds)
                addProperty("SubSystemCode", entityName)
            }),
            object : ICallbackResponse<OverdueResponse?> {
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

    override fun sendDraftToWaitingApprove(listId: String?, consumer: (() -> Unit)?) {
        try {
            // Same flow as approve, except the status sent is WAITING_APPROVE, which moves draft
            // requests into the approval queue.
            val tkRequest = TimeKeeperUpdateRequestParam(listID = listId, status = ELeaveApplicationStatus.WAITING_APPROVE.code)
            model?.async(compositeDisposable,
                apiService?.updateRequestTimeKeeper(tkRequest), object: ICallbackResponse<Any?>
                {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        // The same two events as in approve are posted so counts and lists
                        // elsewhere reflect the newly submitted requests.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        consumer?.invoke()
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(mContext.getString(R.string.ApplicationError))
                        // The consumer runs after a failure as well, so the caller's follow-up
                        // step, such as closing the screen, happens either way.
                        consumer?.invoke()
                    }

                    override fun onOverLimitSend(limit: Any?) {
                        view.onLimitSend(limit)
                    }

                    override fun onOverLimitUpdateTimeKeeper(dateLimit: Int, dataLimit: ArrayList<DataLimit>) {
                        view.onOverLimitUpdateTimeKeeper(dateLimit, dataLimit)
                    }

                    // As in approve, the dialog shown in onStart is hidden in onFinish.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                })
        }
        catch (e: Exception) {MISACommon.handleException(e)}
    }

}
