/*
 * Backs the screen listing the user's own overtime registrations: it loads pages of them, deletes
 * one, and resubmits a draft for approval, each through model.async with a request from
 * apiService. Every action shows a loading indicator first and hides it in each callback handler
 * before passing the outcome to the view. Delete and send failures only hide the dialog, while
 * list failures reach the view as an empty result.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.mine

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class MyRegisterOTPresenter(
    view: IMyRegisterOTContract.IMyRegisterOTView,
    disposable: CompositeDisposable
) :
    BasePresenter<IMyRegisterOTContract.IMyRegisterOTView, BaseModel>(
        view,
        disposable
    ),
    IMyRegisterOTContract.IMyRegisterOTPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * delete overtime
     * @param id id của overTime
     */
    override fun deleteOvertime(id: Int) {
        try {
            view.showDialogLoading()
            // Deletion success is only signalled to the view; the list is not reloaded here, so
            // refreshing is left to onDeleteOvertimeSuccess.
            model?.async(
                this,
                apiService.deleteOvertime(id),
                object : ICallbackResponse<OverTime> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: OverTime?) {
                        view.hideDialogLoading()
                        view.onDeleteOvertimeSuccess()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * getOvertimeList
     */
    override fun getOvertimeList(pageIndex: Int, year: Int, isApprover: Boolean, status: Int) {
        try {
            view.showShimmer()
            // The page index goes at the top level, while the year, approver flag and status
            // filters travel inside CustomParam.
            val param = AttendanceFilterParam(
                pageIndex = pageIndex,
                customParams = CustomParam(year = year, isApprover = isApprover, status = status)
            )
            model?.async(this,
                apiService.getOvertime(
                    param
                ),
                object : ICallbackResponse<BaseListResponse<OverTime>> {
                    override fun onFail(error: String?) {
                        // A failed load is reported through the success callback with a null list
                        // and total 0, so the view handles it like an empty page.
                        view.onGetListOverTimeSuccess(null, 0)
                        view.hideShimmer()
                    }

                    override fun onSuccess(response: BaseListResponse<OverTime>?) {
                        // The total falls back to 0 when the response is null, and pageData is
                        // passed through even if null.
                        view.onGetListOverTimeSuccess(response?.pageData, response?.total ?: 0)
                        view.hideShimmer()
                    }

                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * send overtimeId with status => callAPI to server
     */
    override fun sendOvertimeDraft(overtime: OverTime) {
        view.showDialogLoading()
        // A draft is sent by reusing the approve/reject endpoint with status WAITING_APPROVE; the
        // numeric ID is sent as text, e.g. 42 becomes "42".
        val body = ApproveRejectAttendanceParam(
            attendanceID = overtime.overTimeID.toString(),
            status = ELeaveApplicationStatus.WAITING_APPROVE.code
        )
        // This call passes compositeDisposable rather than this, and unlike the other two methods
        // it has no try/catch around it.
        model?.async(compositeDisposable, apiService.approveOrRejectOvertime(body), object : ICallbackResponse<Boolean> {
            override fun onFail(error: String?) {
                view.hideDialogLoading()
            }

            override fun onSuccess(response: Boolean?) {
                view.hideDialogLoading()
                view.onSendOvertimeSuccess()
            }

            // The limit value is forwarded untyped, exactly as the callback received it.
            override fun onOverLimitSend(limit: Any?) {
                view.hideDialogLoading()
                view.onLimitSend(limit)
            }

            // Like the other handlers, this one hides the dialog before notifying the view.
            override fun onInvalidApproverRequest() {
                view.hideDialogLoading()
                view.onInvalidApproverRequest()
            }
        })
    }

}
