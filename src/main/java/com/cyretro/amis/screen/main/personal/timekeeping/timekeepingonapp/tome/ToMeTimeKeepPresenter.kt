/*
 * Loads and acts on time-keeping requests, with the approver flag set on every list query.
 * Fetching builds a Base64 filter from the date range and status, requests one page of twenty
 * through the model, and answers the success callback on every path, with an empty list on
 * failure. Approving or rejecting joins the selected request IDs, shows a loading dialog, and
 * calls back only when the server returns true.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.extensions.toBase64
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class ToMeTimeKeepPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IToMeTimeKeepPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (list: ArrayList<TimeKeepRemoteEntity>, count: Int?) -> Unit
    ) {
        try {
            // Both bounds are sent to the millisecond, so the caller decides whether they cover
            // whole days.
            val startOfDay = DateTimeUtil.convertDateToString(startDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val endOfDay = DateTimeUtil.convertDateToString(endDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val userID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            // Check time range and status filter, sent Base64-encoded
            val filter =
                "[[\"CheckTime\",\">=\",\"$startOfDay\"],\"and\",[\"CheckTime\",\"<=\",\"$endOfDay\"],\"and\",[\"Status\",\"=\",${status}]]".toBase64()

            val model = CustomParamCAB(isApprover = true)
            // Pages are fixed at twenty rows, and pageIndex picks which slice, so the caller
            // advances it to load more.
            val paramCAB = BaseParamCAB(customParam = model, filter = filter, pageSize = 20, pageIndex = pageIndex)
            this.model?.async(this, apiService.getTimeKeepingRemote(paramCAB), object :
                ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                    // A null response still yields an empty list, but its count stays null rather
                    // than 0.
                    success(response?.pageData ?: arrayListOf(), response?.total)
                }

                override fun onFail(error: String?) {
                    // Failures are reported as an empty page with count 0, so callers cannot tell
                    // them apart from a query with no results.
                    success(arrayListOf(), 0)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Exceptions while building the request also end in the success callback with an empty
            // page.
            success(arrayListOf(), 0)
        }
    }

    override fun approveOrReject(status: Int, list: ArrayList<TimeKeepRemoteEntity>, callBackSuccess: () -> Unit) {
        try {
            var requestParam = ApproveRejectAttendanceParam(
                requestIDs = list.map { it.timekeepingRemoteID.toString() }.joinWith(";"),
                requestStatus = status
            )

            // With a single selection every semicolon is stripped, so one ID is sent alone.
            if (list.size == 1)
                requestParam.requestIDs = requestParam.requestIDs?.replace(";", "")

            // The dialog shown here is hidden on success, on failure and in the catch block.
            view.showDialogLoading()
            model?.async(compositeDisposable, apiService.approveOrRejectTimekeepingRemote(requestParam), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    // Only an explicit true counts as success; false or null shows the generic
                    // error message.
                    if (response == true)
                        callBackSuccess()
                    else
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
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
}
