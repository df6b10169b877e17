/*
 * Drives a screen that lists late-in/early-out requests for approval. It builds the status and
 * year filter options, loads pages of requests, approves a selection of requests, and runs two
 * server checks (same approver, overdue) for a list of IDs. Every network call goes through
 * model?.async with an ICallbackResponse, whose callbacks update the view (loading dialog, list or
 * error) or hand a result to a lambda supplied by the caller. A successful approval posts
 * UpdateCountRequestEvent and RefreshEvent on the default EventBus, so subscribers elsewhere can
 * refresh. Exceptions raised while building a request inside the try blocks go to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CustomParamEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class LateInEarlyOutApprovedPresenter(
    view: ILateInEarlyApproved.ILateInEarlyApprovedView,
    disposable: CompositeDisposable
) : BasePresenter<ILateInEarlyApproved.ILateInEarlyApprovedView, BaseModel>(
    view,
    disposable
), ILateInEarlyApproved.ILateInEarlyApprovedPresenter {

    /**
     * Returns a new list on each call, so callers can toggle isSelect without affecting later
     * calls. The four entries come in a fixed order and none is preselected. The rejected entry
     * takes its label from R.string.rejected_, while the other three use their enum's title
     * resource.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                stateCode = ELeaveApplicationStatus.NOT_SEND.code,
                stateName = context.getString(ELeaveApplicationStatus.NOT_SEND.title),
                isSelect = false
            ),
            ObjectPopup(
                stateCode = ELeaveApplicationStatus.WAITING_APPROVE.code,
                stateName = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title),
                isSelect = false
            ),
            ObjectPopup(
                stateCode = ELeaveApplicationStatus.APPROVED.code,
                stateName = context.getString(ELeaveApplicationStatus.APPROVED.title),
                isSelect = false
            ),
            ObjectPopup(
                stateCode = ELeaveApplicationStatus.REJECTED.code,
                stateName = context.getString(R.string.rejected_),
                isSelect = false
            )
        )

    }

    /**
     * The only model call this presenter makes is async, so a plain BaseModel is enough.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Each stateCode is the year itself, so the selected code can be passed straight to
     * getListLateInEarlyOutApproval as year. If the device calendar's current year is Y, the list
     * is Y-1, Y, Y+1, and none is preselected.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        //tạo filter chọn năm : năm trước, năm nay , năm sau
        val calendar = Calendar.getInstance()


        // Lấy năm của ngày hiện tại
        val currentYear = calendar.get(Calendar.YEAR)

        val previousYear = currentYear - 1
        val nextYear = currentYear + 1
        return arrayListOf(
            ObjectPopup(
                stateCode = previousYear,
                stateName = previousYear.toString(),
                isSelect = false
            ),
            ObjectPopup(
                stateCode = currentYear,
                stateName = currentYear.toString(),
                isSelect = false
            ),
            ObjectPopup(stateCode = nextYear, stateName = nextYear.toString(), isSelect = false)
        )
    }

    /**
     * Shows the loading dialog for the duration of the call. The consumer runs after both success
     * and failure, but not if building the request throws, because then only handleException runs.
     */
    override fun approve(mListIdString: String?, consumer: (() -> Unit)?) {
        try {
            val dataPost = TimeKeeperUpdateRequestParam(
                listRequestID = mListIdString, nextStatus = 2
            )
            // This call passes compositeDisposable as the first argument, while the other requests
            // in this presenter pass the presenter itself.
            model?.async(compositeDisposable,
                apiService.updateRequestLateInEarlyOut(dataPost),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        // The server's error text is dropped, and the user always sees the generic
                        // ApplicationError message.
                        view.showMessage(mContext.getString(R.string.ApplicationError))
                        consumer?.invoke()
                    }

                    override fun onSuccess(data: Any?) {
                        // The count update is posted before the list refresh, and both are posted
                        // before the consumer runs.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        consumer?.invoke()
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Both branches send the same request and differ only in how they treat a missing pageData.
     * The page size is 100 when MISACommon.isMisa() is true and 15 otherwise, so pageIndext counts
     * pages of that size.
     */
    override fun getListLateInEarlyOutApproval(
        pageIndext: Int,
        year: Int,
        isApprover: Boolean,
        employeeID: Int,
        status: Int,
        isLoading: Int?,
    ) {
        try {
            // Writes employeeID to the error log under the tag "Fail". The value does not appear
            // in the request built below.
            Log.e("Fail", employeeID.toString())
            // isApprover is sent as isOnlyShowCheckedImport. The page size
            // is 100 when MISACommon.isMisa() is true and 15 otherwise.
            val dataPost = TimeKeeperFilterParam(customParam = CustomParamEntity(
                year = year, isOnlyShowCheckedImport = isApprover, status = status
            ), pageIndex = pageIndext, pageSize = if (MISACommon.isMisa()) 100 else 15)
            // Any isLoading value other than 1, including null, uses the strict branch: a null
            // response or null pageData becomes an onFail with ApplicationError. With isLoading ==
            // 1, a null pageData is passed to the view unchanged.
            if (isLoading != 1) {
                model?.async(this,
                    apiService.getListLateInEarlyOut(dataPost),
                    object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onStart() {
                            super.onStart()
                        }

                        override fun onFinish() {
                            super.onFinish()
                        }

                        override fun onFail(error: String?) {
                            view.onFail(error)
                        }

                        override fun onSuccess(data: BaseListResponse<LateInEarlyOut>?) {
                            // An empty but non-null pageData still counts as success, and total
                            // falls back to 0 when absent.
                            data?.pageData?.let {
                                view.getListLateInEarlyOutApprovalSuccess(
                                    data?.pageData ?: arrayListOf(), data?.total ?: 0
                                )
                            } ?: view.onFail(mContext.getString(R.string.ApplicationError))
                        }

                    })
            } else {
                model?.async(this,
                    apiService.getListLateInEarlyOut(dataPost),
                    object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onStart() {
                            super.onStart()
                        }

                        override fun onFinish() {
                            super.onFinish()
                        }

                        override fun onFail(error: String?) {
                            view.onFail(error)
                        }

                        override fun onSuccess(data: BaseListResponse<LateInEarlyOut>?) {
                            // Null data reaches the view as a null list with total 0, so
                            // getListLateInEarlyOutApprovalSuccess must accept a null list here.
                            view.getListLateInEarlyOutApprovalSuccess(
                                data?.pageData, data?.total ?: 0
                            )
                        }

                    })
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The loading dialog is shown before the request and hidden in onFail and onSuccess rather
     * than in onFinish, so every outcome hides it. listId is sent as ApplicationIDs, together with
     * the fixed subsystem code "LateInEarlyOut" and the given status.
     */
    override fun checkSameApprover(
        status: Int, listId: String, sameApprover: (Int?) -> Unit
    ) {
        try {
            view.showDialogLoading()
            model?.async(this,
                apiService.checkSameApprover(JsonObject().also {
                    it.addProperty("ApplicationIDs", listId)
                    it.addProperty("SubSystemCode", "LateInEarlyOut")
                    it.addProperty("Status", status)
                }),
                object : ICallbackResponse<Int> {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // A null result to sameApprover marks a failed check, as opposed to a
                        // server-provided value.
                        sameApprover.invoke(null)
                    }

                    override fun onSuccess(data: Int?) {
                        view.hideDialogLoading()
                        sameApprover.invoke(data)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // Even when building the request throws, the callback still receives null and the
            // dialog is closed, so the caller gets an answer on every path.
            sameApprover.invoke(null)
            view.hideDialogLoading()

        }
    }

    /**
     * The caller's string s is sent as ListRequestID, under whatever SubSystemCode the caller
     * passes. The consumer receives the OverdueResponse on success and null on failure, and the
     * dialog is hidden in both cases.
     */
    override fun checkOverDue(
        s: String?,
        SubSystemCode: String,
        consumer: (object1: OverdueResponse?) -> Unit
    ) {
        view.showDialogLoading()
        model?.async(this,
            apiService.checkOverdue(JsonObject().also {
                it.addProperty("ListRequestID", s)
                it.addProperty("SubSystemCode", SubSystemCode)
            }),
            object : ICallbackResponse<OverdueResponse> {
                override fun onStart() {
                    super.onStart()
                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(null)
                }

                override fun onSuccess(data: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer.invoke(data)
                }
            })
    }

}
