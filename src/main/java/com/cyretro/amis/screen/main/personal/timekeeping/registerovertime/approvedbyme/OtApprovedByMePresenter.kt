/*
 * Presents the overtime requests shown on an approved-by-me screen and carries out actions on
 * them. It pages the list from the API, approves a batch of requests, and runs two server checks
 * whose results go to lambdas supplied by the caller. Every request goes through model?.async with
 * an ICallbackResponse, and the view's shimmer or loading dialog is toggled around it. After an
 * approval succeeds, events are posted on the default EventBus before the caller's success
 * callback runs.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class OtApprovedByMePresenter(view: IOTApprovedByMeContract.IView, disposable: CompositeDisposable) :
    BasePresenter<IOTApprovedByMeContract.IView, BaseModel>(view, disposable),
    IOTApprovedByMeContract.IPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOvertimeList(
        pageIndex: Int,
        year: Int,
        isApprover: Boolean,
        status: Int
    ) {
        try {
            view?.showShimmer()
            // Page size is 100 when MISACommon.isMisa() returns true and 25 otherwise; year,
            // approver flag and status go in the nested CustomParam.
            var attendanceFilterParam = AttendanceFilterParam(
                pageSize = if (MISACommon.isMisa()) 100 else 25,
                pageIndex = pageIndex,
                customParam = CustomParam(year = year, isApprover = isApprover, status = status)
            )
            model?.async(this, apiService.getOvertime(attendanceFilterParam),
                object : ICallbackResponse<BaseListResponse<OverTime>> {
                    override fun onSuccess(response: BaseListResponse<OverTime>?) {
                        // The total falls back to 0 when either the response or its total is null.
                        view?.onGetListOverTimeSuccess(
                            response?.pageData,
                            response?.total ?: 0
                        )
                        view?.hideShimmer()
                    }

                    override fun onFail(error: String?) {
                        // A failure reuses the success callback with a null list and a total of 0,
                        // so the view shows an empty list rather than an error message.
                        view?.onGetListOverTimeSuccess(null, 0)
                        view?.hideShimmer()
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun approve(listOvertime: ArrayList<OverTime>, callBackSuccess: () -> Unit) {
        try {
            // Semicolon-separated list of overtime IDs, without the trailing separator
            var listId = ""
            listOvertime.forEach { overTime ->
                listId += "${overTime.overTimeID ?: 0};"
            }
            // An empty list leaves the empty string unchanged; otherwise dropLast removes only the
            // trailing ";".
            listId = if (listId.isNotEmpty()) listId.dropLast(1) else listId
            // The status code passed here marks the call as an approval, because the same endpoint
            // is named for both approving and rejecting.
            var params = ApproveRejectAttendanceParam(listId, ELeaveApplicationStatus.APPROVED.code)
            model?.async(compositeDisposable, apiService.approveOrRejectOvertime(params),
                object : ICallbackResponse<Boolean> {

                    // The loading dialog is shown in onStart and hidden in onFinish, not in
                    // onSuccess or onFail.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // The server reports an invalid approver and an over-limit send as their own
                    // callbacks, and both are forwarded to the view.
                    override fun onInvalidApproverRequest() {
                        view?.onInvalidApprover()
                    }

                    override fun onOverLimitSend(limit: Any?) {
                        view?.onLimitSend(limit)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        // Both events are posted before callBackSuccess runs, so subscribers are
                        // notified to update counts and refresh before the caller reacts.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        callBackSuccess.invoke()
                    }

                    override fun onFail(error: String?) {
                        view?.showMessage(mContext.getString(R.string.ApplicationError))
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * listId is sent as-is under ApplicationIDs, and SubSystemCode is fixed to "OverTime". The
     * lambda receives the Int response, or null on failure, after the dialog is hidden.
     */
    override fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(
                this, apiService.checkSameApprover(JsonObject().apply {
                    addProperty("ApplicationIDs", listId)
                    addProperty("SubSystemCode", "OverTime")
                    addProperty("Status", status)
                }), object : ICallbackResponse<Int> {
                    override fun onSuccess(response: Int?) {
                        view.hideDialogLoading()
                        sameApprover.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        sameApprover.invoke(null)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // The exception path also passes null to the lambda so the caller still gets an
            // answer. Here the lambda runs before the dialog is hidden.
            sameApprover.invoke(null)
            view.hideDialogLoading()
        }
    }

    /**
     * Unlike the other methods, the subsystem code here comes from the caller. There is no
     * try/catch, so an exception thrown while building the request reaches the caller.
     */
    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        view.showDialogLoading()
        model?.async(
            this, apiService.checkOverdue(
                JsonObject().apply {
                    addProperty("ListRequestID", listRequestId)
                    addProperty("SubSystemCode", SubSystemCode)
                }
            ),
            object : ICallbackResponse<OverdueResponse> {
                override fun onSuccess(response: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer.invoke(response)
                }

                // On failure the consumer receives null, so callers must treat a null result as a
                // failed check.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(null)
                }
            }
        )
    }
}
