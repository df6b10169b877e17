/*
 * Runs the approval tab's network actions and reports each outcome back to the view. Each method
 * builds an API request from the entity, id list or status it is given. It hands that request and
 * an ICallbackResponse to model.async. The callbacks hide the loading dialog and call either a
 * view method or a lambda supplied by the caller. Successful send, approve and update requests
 * also post UpdateCountRequestEvent on the default EventBus so that subscribers can refresh their
 * request counts. Every call goes through the nullable model, so when model is null no request is
 * made and no callback runs.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Presenter for the "need to approve" tab, built on BasePresenter, which supplies the view,
 * apiService, model and compositeDisposable used throughout.
 */
class TabNeedToApproveOfMePresenter(
    view: ITabNeedToApproveOfMeContact.ITabPublicDetailsView,
    disposable: CompositeDisposable
) : BasePresenter<ITabNeedToApproveOfMeContact.ITabPublicDetailsView, BaseModel>(view, disposable),
    ITabNeedToApproveOfMeContact.ITabPublicDetailsPresenter {


    override fun createModel(): BaseModel = BaseModel()
    /**
     * Shows no loading dialog and never touches the view; the caller gets the parsed response, or
     * null on failure, so null must be treated as "could not load".
     */
    override fun detailAttendance(attendanceId: Int, consumer: (AttendanceResponse?) -> Unit) {
        this.model?.async(this, apiService.getDetailAttendance(attendanceId), object : ICallbackResponse<AttendanceResponse> {
            override fun onSuccess(response: AttendanceResponse?) {
                consumer(response)
            }

            override fun onFail(error: String?) {
                consumer(null)
            }
        })
    }

    override fun deleteAttendance(item: LeaveApplicationEntity) {
        try {

            // A missing attendance or attendanceID is sent as id 0 instead of skipping the call.
            this.model?.async(this, apiService.deleteAttendance(item.attendance?.attendanceID
                ?: 0), object : ICallbackResponse<AttendanceResponse> {
                // The loading dialog is shown from the callback's onStart, so it appears only when
                // async actually starts the request.
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.deleteAttendanceFailed()
                }

                override fun onSuccess(response: AttendanceResponse?) {
                    view.hideDialogLoading()
                    // A successful call with a null body is still reported as a failed delete, so
                    // deleteAttendanceSuccess only ever gets the original item after a non-null
                    // response.
                    if (response != null) {
                        view.deleteAttendanceSuccess(item)
                    } else {
                        view.deleteAttendanceFailed()
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun sendAttendance(item: LeaveApplicationEntity) {

        try {
            // Registers with compositeDisposable directly, whereas most other methods here pass
            // the presenter itself as the first argument.
            this.model?.async(
                compositeDisposable,
                apiService.approveOrRejectAttendance(
                    ApproveRejectAttendanceParam(
                        item.attendance?.attendanceID?.toString() ?: "0",
                        ELeaveApplicationStatus.WAITING_APPROVE.code
                    )
                ),
                object : ICallbackResponse<Boolean> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.sendAttendanceFailed()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        // The count-refresh event is posted before the view is updated, so
                        // subscribers hear about the send even if the view call that follows
                        // throws.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.sendAttendanceSuccess(item)
                    }

                    // The server's limit payload is passed to the view unchanged; the presenter
                    // does not read it.
                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSendAttendance(limit)
                    }

                    // onFinish hides the dialog a second time after success or failure, so
                    // hideDialogLoading must tolerate being called when the dialog is already
                    // hidden.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun approveRequestChangeShift(listId: ArrayList<Int>, newStatus: Int, successConsumer: () -> Unit) {
        try {
            // The dialog is shown before the request is built rather than in onStart, which is why
            // the catch block below also hides it.
            view.showDialogLoading()
            this.model?.async(this, apiService.changeShiftApproveRequest(
                ChangeShiftApproveRequestParam(
                    listId.map { it.toString() }.joinWith(";"),
                    newStatus
                )
            ), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    view.hideDialogLoading()
                    successConsumer()
                }

                // A failure only hides the dialog: successConsumer is not called and no message is
                // shown.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    override fun deleteChangeShift(id: Int, consumer: () -> Unit) {
        try {
            // As with change-shift approval, the dialog is opened here before async, and the catch
            // block closes it again.
            view.showDialogLoading()
            this.model?.async(this, apiService.deleteChangeShift(id), object : ICallbackResponse<ChangeShiftAppEmployeeModel> {
                override fun onSuccess(response: ChangeShiftAppEmployeeModel?) {
                    view.hideDialogLoading()
                    consumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    override fun approveOrReject(
        status: Int,
        list: ArrayList<TimeKeepRemoteEntity>,
        callBackSuccess: () -> Unit
    ) {
        try {
            // Remote-timekeeping ids are joined with ";" into one parameter; status is forwarded
            // exactly as the caller passes it, so the same method serves both approve and reject.
            val param = ApproveRejectAttendanceParam(
                list.map { it.timekeepingRemoteID.toString() }.joinWith(";"),
                status
            )
            view.showDialogLoading()
            this.model?.async(compositeDisposable, apiService.approveOrRejectTimekeepingRemote(param), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    // Only an explicit true counts as success; false or a null body shows the
                    // generic ApplicationError string, the same message used for a failed call.
                    if (response == true) {
                        callBackSuccess()
                    } else {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    /**
     * isTypeOfMe is passed straight to the API to choose which approval list is fetched.
     */
    override fun getApprovalRequest(isTypeOfMe: Boolean) {
        this.model?.async(
            this,
            apiService.getApprovalRequest(isTypeOfMe),
            object : ICallbackResponse<OverApproval> {
                override fun onSuccess(response: OverApproval?) {
                    view.getApprovalRequestSuccess(response)
                }

                override fun onFail(error: String?) {
                    // A failure is reported through the same success method with null, so the view
                    // must handle a null OverApproval.
                    view.getApprovalRequestSuccess(null)
                }
            }
        )
    }

    override fun deleteOvertime(id: Int) {
        try {
            // The dialog is opened before async; a failed delete closes it silently, without a
            // view callback.
            view.showDialogLoading()
            this.model?.async(this, apiService.deleteOvertime(id), object : ICallbackResponse<OverTime> {
                override fun onSuccess(response: OverTime?) {
                    view.hideDialogLoading()
                    view.onDeleteOvertimeSuccess()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Mutates the caller's OverTime in place, marking it as an edit and setting WAITING_APPROVE,
     * so the object stays changed even if the send fails; unlike the other methods, it has no
     * try/catch.
     */
    override fun sendOvertimeDraft(overtime: OverTime) {
        overtime.state = EntityState.EDIT
        overtime.status = ELeaveApplicationStatus.WAITING_APPROVE.code

        view.showDialogLoading()
        this.model?.async(this, apiService.addEditOvertime(overtime), object : ICallbackResponse<OverTime> {
            override fun onSuccess(response: OverTime?) {
                view.hideDialogLoading()
                view.onSendOvertimeSuccess()
            }

            override fun onFail(error: String?) {
                view.hideDialogLoading()
            }

            // Over-limit responses close the dialog and pass the limit to a view method specific
            // to overtime.
            override fun onOverLimitSend(limit: Any?) {
                view.hideDialogLoading()
                view.onLimitSendOverTime(limit)
            }
        })
    }

    override fun deleteMissionAllowance(id: Int?) {
        try {
            // The nullable id is forwarded to the API as is.
            this.model?.async(this, apiService.deleteAloneMissionAllowance(id), object : ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    // Shows the server's error text when present and otherwise falls back to the
                    // localized ApplicationError string.
                    view.showMessage(error ?: AMISApplication.mInstance.getString(R.string.ApplicationError))
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    view.onSuccessDeleteMissionAllowance()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updateRequestMissionAllowance(body: UpdateRequestParam) {
        try {
            this.model?.async(this, apiService.updateRequestMissionAllowance(body), object : ICallbackResponse<Boolean> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    view.onSuccessUpdateRequestMissionAllowance()
                    // Here the count-refresh event is posted after the view has been told, the
                    // reverse of the order in sendAttendance.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFail(error)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onOverLimitSend(limit: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSendRecommendWork(limit)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * One of two sendUpdateTimeKeeper overloads, picked by parameter type; this one creates a
     * timekeeping-update record and handles the over-limit response.
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?) {
        try {
            this.model?.async(
                this,
                apiService.addNewUpdateTimeKeeper(updateTimeKeeperParam),
                object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                    // This onStart override does not call super, unlike the overrides in the
                    // methods above.
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                        view.hideDialogLoading()
                        view.sendUpdateTimeKeeperSuccess()
                    }

                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSendUpdateTimeKeeper(limit)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * The second overload sends a late-in/early-out record through addNewLateInEarlyOut but
     * reports to the same sendUpdateTimeKeeperSuccess and onFail view methods, so the view cannot
     * tell which kind was sent.
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: AddEditLateInEarlyOutParam?) {
        try {
            this.model?.async(
                this,
                apiService.addNewLateInEarlyOut(updateTimeKeeperParam),
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }


                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view.hideDialogLoading()
                        view.sendUpdateTimeKeeperSuccess()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The nullable id is passed to the API unchanged; the dialog opens in onStart and each outcome
     * closes it before calling the matching success or failure method on the view.
     */
    override fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?) {
        try {
            this.model?.async(this, apiService.deleteUpdateTimeKeeper(updateTimeKeeperID), object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.deleteUpdateTimeKeeperFailed()
                }

                override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                    view.hideDialogLoading()
                    view.deleteUpdateTimeKeeperSuccess()
                }

                override fun onStart() {
                    view.showDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
