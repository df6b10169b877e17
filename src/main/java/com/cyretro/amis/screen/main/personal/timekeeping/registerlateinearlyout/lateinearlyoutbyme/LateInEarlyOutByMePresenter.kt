/*
 * Loads the current user's late-in/early-out records page by page, supplies the year and status
 * choices for the filter, and sends records for approval or deletes them. Each server call goes
 * through model?.async with an ICallbackResponse whose callbacks pass results or errors back to
 * the view. Sending and deleting show the loading dialog in onStart and hide it in every other
 * callback. The view decides when to call each method; this presenter keeps no paging or filter
 * state of its own.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme

import android.content.Context
import android.util.Log
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CustomParamEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class LateInEarlyOutByMePresenter(
    view: ILateInEarlyOutByMe.ILateInEarlyOutByMeView,
    disposable: CompositeDisposable
) : BasePresenter<ILateInEarlyOutByMe.ILateInEarlyOutByMeView, BaseModel>(
    view, disposable
), ILateInEarlyOutByMe.ILateInEarlyOutByMePresenter {
    /**
     * Requests run through the model returned here; because the calls use model?.async, a null
     * model means no request is sent and no view callback is ever made.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Get danh sách lịch sử đi muộn về sớm
     * @param pageIndext :index trang
     * @param year: năm cần get
     * @param isApprover: cờ isApprover của bộ lọc
     * @param employeeID : ID nhân viên
     * @param status  : Trạng thái của bản ghi
     * @param isLoading: 1:loadmore, khác: danh sách
     */
    override fun getListLateInEarlyOut(
        pageIndext: Int,
        year: Int,
        isApprover: Boolean,
        employeeID: Int,
        status: Int,
        isLoading: Int?
    ) {
        // Any exception thrown while building the filter or starting the call goes to
        // MISACommon.handleException, and the view gets no callback.
        try {
            Log.e("Fail", employeeID.toString())
            // The request filter holds only the page index, year, isApprover and status;
            // employeeID is written to the log above but is not part of the filter.
            val param = TimeKeeperFilterParam(
                pageIndex = pageIndext,
                customParam = CustomParamEntity(year = year, isApprover = isApprover, status = status)
            )
            // A null isLoading, or any value other than 1, takes the first-list branch; only
            // isLoading == 1 takes the load-more branch. For example, isLoading = 2 behaves like a
            // first load.
            if (isLoading == null || isLoading != 1)
                model?.async(
                    this,
                    apiService.getListLateInEarlyOut(param),
                    object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {

                            // On a first load, a response with no pageData counts as a failure and
                            // the view gets the generic ApplicationError text. A missing total
                            // becomes 0.
                            if (response?.pageData != null) {
                                view.getListLateInEarlyOutSuccess(
                                    response?.pageData,
                                    response?.total ?: 0
                                )
                            } else {
                                view.onFail(mContext.getString(R.string.ApplicationError))
                            }

                        }

                        override fun onFail(error: String?) {
                            view.onFail(error)
                        }
                    })
            else
                model?.async(
                    this,
                    apiService.getListLateInEarlyOut(param),
                    object :
                        ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        // On load-more, a null pageData is not treated as a failure: it goes to
                        // the view as is, with total falling back to 0.
                        override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                            view.getListLateInEarlyOutSuccess(
                                response?.pageData,
                                response?.total ?: 0
                            )
                        }

                        override fun onFail(error: String?) {
                            view.onFail(error)
                        }
                    })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getYearOptions(): ArrayList<ObjectPopup> {
        // With current year Y, the options are Y-1, Y and Y+1 in that order, and each code equals
        // its year as a number.
        val year = Calendar.getInstance()[Calendar.YEAR]
        return arrayListOf(
            ObjectPopup(code = year - 1, name = (year - 1).toString()),
            ObjectPopup(code = year, name = year.toString()),
            ObjectPopup(code = year + 1, name = (year + 1).toString())
        )
    }

    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        // Each option's code is the status code sent in the list filter, and its name is the
        // localised title of that status.
        var listState = arrayListOf(
            ObjectPopup(
                code = ELeaveApplicationStatus.NOT_SEND.code,
                name = context.getString(ELeaveApplicationStatus.NOT_SEND.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                name = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.APPROVED.code,
                name = context.getString(ELeaveApplicationStatus.APPROVED.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.REJECTED.code,
                name = context.getString(ELeaveApplicationStatus.REJECTED.title)
            )
        )
        // The ALL option is inserted at index 0, so it appears first, and only when
        // MISACommon.isMisa() is true; otherwise there are four options.
        if (MISACommon.isMisa()) {
            listState.add(
                0,
                ObjectPopup(
                    code = ELeaveApplicationStatus.ALL.code,
                    name = context.getString(ELeaveApplicationStatus.ALL.title)
                )
            )
        }
        return listState
    }


    /**
     * gửi duyệt đơn bản ghi chấm công
     * @param updateTimeKeeperParam: bản ghi cần gửi duyệt
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: AddEditLateInEarlyOutParam?) {
        try {
            // Sending for approval sets the record's status to WAITING_APPROVE. In Kotlin, calling
            // toString() on a null parameter or a null ID gives the text "null", and that text is
            // what gets sent.
            val param = TimeKeeperUpdateRequestParam(
                updateTimeKeeperParam?.lateInEarlyOutID.toString(),
                ELeaveApplicationStatus.WAITING_APPROVE.code
            )
            model?.async(
                compositeDisposable,
                apiService.updateRequestLateInEarlyOut(param),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.sendUpdateTimeKeeperSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    // The loading dialog opens when the call starts, and every outcome below
                    // (success, failure, invalid approver) closes it before telling the view.
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    // An invalid-approver result gets its own view callback instead of the general
                    // onFail path.
                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xoá đơn bản ghi chấm công
     * @param updateTimeKeeperID: id của bản ghi cần xoá
     */
    override fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?) {
        try {
            // The ID is passed to the delete call as is, even when it is null.
            model?.async(
                this,
                apiService.deleteLateInEarlyOut(updateTimeKeeperID),
                object :
                    ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    // The response body is ignored; only the fact that the call succeeded reaches
                    // the view.
                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view.hideDialogLoading()
                        view.deleteUpdateTimeKeeperSuccess()
                    }

                    // On delete failure the error text is dropped, and the view only gets
                    // deleteUpdateTimeKeeperFailed.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.deleteUpdateTimeKeeperFailed()
                    }

                    override fun onStart() {
                        view.showDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
