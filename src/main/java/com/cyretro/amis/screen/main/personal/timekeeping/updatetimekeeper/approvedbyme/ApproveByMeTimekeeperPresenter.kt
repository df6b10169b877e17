/*
 * Presenter for a list of timekeeping update requests. It builds request parameters, runs each API
 * call through the model's async helper, and passes the results either to the view or to a lambda
 * supplied by the caller. The loading dialog is shown and hidden around the overdue check and the
 * same-approver check. Approval instead uses the callback's onStart and onFinish hooks, and a
 * successful approval posts refresh events on the EventBus. Year and state filter options are
 * built locally, with no network call.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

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
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class ApproveByMeTimekeeperPresenter(
    view: IUpdateApproveOfMe.IUpdateApproveOfMeView,
    disposable: CompositeDisposable
) :
    BasePresenter<IUpdateApproveOfMe.IUpdateApproveOfMeView, BaseModel>(view, disposable),
    IUpdateApproveOfMe.IUpdateApproveOfMePresenter {
    /**
     * Supplies the BaseModel whose async method carries every request in this presenter; when
     * model is null, the request methods do nothing.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Sends ListRequestID and SubSystemCode as a JSON body. Both callback paths hide the dialog
     * and call consumer, so the caller always hears back once the request completes. A null
     * argument means the request failed, so the caller must treat null as failure.
     */
    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (overdueResponse: OverdueResponse?) -> Unit
    ) {
        view.showDialogLoading()
        model?.let { baseModel ->
            val param = JsonObject()
            param.addProperty("ListRequestID", listRequestId)
            param.addProperty("SubSystemCode", SubSystemCode)
            baseModel.async(
                this,
                apiService.checkOverdue(param),
                object : ICallbackResponse<OverdueResponse?> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }

                    override fun onSuccess(overdueResponse: OverdueResponse?) {
                        view.hideDialogLoading()
                        consumer.invoke(overdueResponse)
                    }
                })

        }
    }

    /**
     * Calls updateRequestTimeKeeper with the id list and a fixed status value of 2. The consumer
     * runs on success and on a general failure, but not on either over-limit callback, where only
     * the view is told.
     */
    override fun approve(listId: String?, consumer: (() -> Unit)?) {
        try {
            model?.let {
                it.async(
                    compositeDisposable,
                    apiService.updateRequestTimeKeeper(TimeKeeperUpdateRequestParam(listId.toString(), 2)),
                    object : ICallbackResponse<Any> {
                        override fun onStart() {
                            super.onStart()
                            view?.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view?.hideDialogLoading()
                        }

                        override fun onSuccess(item: Any?) {
                            // The events are posted before consumer runs, so EventBus subscribers
                            // can refresh the request count and the list in response to the
                            // approval.
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                            consumer?.invoke()
                        }

                        override fun onFail(error: String?) {
                            // A generic error message is shown and consumer is still called,
                            // letting the caller close or reset its UI whatever the outcome.
                            view.showMessage(mContext.getString(R.string.ApplicationError))
                            consumer?.invoke()
                        }

                        // An over-limit outcome goes only to the view; consumer is not called
                        // here, so a caller waiting on consumer gets no signal.
                        override fun onOverLimitSend(limit: Any?) {
                            view.onLimitSend(limit)
                        }

                        // Forwards the limit and the per-item DataLimit entries unchanged, leaving
                        // the view to present them.
                        override fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {
                            view.onOverLimitUpdateTimeKeeper(limit, dataLimit)
                        }

                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns three entries in order: previous, current and next year, read from the device clock.
     * Each entry's id is the year number itself; for a current year Y, the ids are Y-1, Y and Y+1,
     * each titled with its decimal text.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val years = ArrayList<ObjectPopup>()
        val c: Calendar = Calendar.getInstance()
        val year: Int = c.get(Calendar.YEAR)
        val previousYear = year - 1
        val nextYear = year + 1
        years.add(ObjectPopup(id = previousYear, title = previousYear.toString()))
        years.add(ObjectPopup(id = year, title = year.toString()))
        years.add(ObjectPopup(id = nextYear, title = nextYear.toString()))
        return years
    }

    /**
     * Returns four states in a fixed order, each with its enum code as id, so the position in this
     * list is what the popup displays.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val states = ArrayList<ObjectPopup>()
        states.add(
            ObjectPopup(
                id = ELeaveApplicationStatus.NOT_SEND.code,
                title = context.getString(ELeaveApplicationStatus.NOT_SEND.title)
            )
        )//Chưa gửi
        states.add(
            ObjectPopup(
                id = ELeaveApplicationStatus.WAITING_APPROVE.code,
                title = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
            )  //Chờ duyệt
        )
        states.add(
            ObjectPopup(
                id = ELeaveApplicationStatus.APPROVED.code,
                title = context.getString(ELeaveApplicationStatus.APPROVED.title)
            ) //Đã duyệt
        )
        // The rejected title comes from R.string.rejected_ rather than from the enum's own title,
        // unlike the other three states.
        states.add(
            ObjectPopup(
                id = ELeaveApplicationStatus.REJECTED.code,
                title = context.getString(R.string.rejected_)
            ) //Không duyệt
        )
        return states
    }

    /**
     * Requests one page of update requests filtered by year, the isApprover flag and status, then
     * hands the page and its total to the view. The employeeID argument is not put into the
     * request.
     */
    override fun getListUpdateTimePicker(
        pageIndext: Int,
        year: Int,
        isApprover: Boolean,
        employeeID: Int,
        status: Int,
        isLoading: Int?
    ) {
        try {
            // The page size is 15, or 100 when MISACommon.isMisa() is true; the pageIndext value
            // is passed through unchanged.
            var pageSize = 15
            if (MISACommon.isMisa()) {
                pageSize = 100
            }
            val customParam = CustomParamEntity(year = year, isApprover = isApprover, status = status)
            val param = TimeKeeperFilterParam(pageSize, pageIndext, customParam)

            // Both branches send the same request with the same handlers, so any change to one
            // must also be made in the other to keep behaviour the same for every isLoading value.
            if (isLoading == null || isLoading != 1) {
                model?.let {
                    it.async(
                        this,
                        apiService.getListTimeKeeperUpdate(param),
                        object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>?> {
                            override fun onSuccess(item: BaseListResponse<UpdateTimekeeper>?) {
                                // pageData may be null, and total falls back to 0 when the
                                // response is null, so the view must handle an empty or missing
                                // page.
                                view.getListUpdateTimeKeeperSuccess(item?.pageData, item?.total ?: 0)
                            }

                            override fun onFail(error: String?) {
                                if (error != null) {
                                    Log.e("Fail", error)
                                }
                                // The error text, possibly null, is passed to the view after
                                // logging; no dialog is touched, since this method never shows
                                // one.
                                view.onFail(error)
                            }
                        }
                    )
                }
            } else {
                model?.let {
                    it.async(
                        this, apiService.getListTimeKeeperUpdate(param),
                        object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>?> {

                            override fun onSuccess(item: BaseListResponse<UpdateTimekeeper>?) {
                                view.getListUpdateTimeKeeperSuccess(item?.pageData, item?.total ?: 0)
                            }

                            override fun onFail(error: String?) {
                                if (error != null) {
                                    Log.e("Fail", error)
                                }
                                view.onFail(error)
                            }
                        }
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends ApplicationIDs, a fixed SubSystemCode of UpdateTimekeeper and the status as JSON, then
     * reports the server's integer to sameApprover. A failure, or an exception while building the
     * request, yields null instead.
     */
    override fun checkSameApprover(status: Int, listId: String, sameApprover: (status: Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.let {
                val param = JsonObject()
                param.addProperty("ApplicationIDs", listId)
                param.addProperty("SubSystemCode", "UpdateTimekeeper")
                param.addProperty("Status", status)
                it.async(
                    this,
                    apiService.checkSameApprover(param),
                    object : ICallbackResponse<Int?> {
                        override fun onSuccess(item: Int?) {
                            view.hideDialogLoading()
                            sameApprover(item)
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                            sameApprover(null)
                        }
                    })
            }
        } catch (e: Exception) {
            // On an exception, the callback gets null before the dialog shown at the start of the
            // method is hidden, so the caller is not left waiting.
            MISACommon.handleException(e)
            sameApprover(null)
            view.hideDialogLoading()
        }
    }
}
