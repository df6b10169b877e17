/*
 * Presents the timekeeping overview screen by calling the remote API through model?.async and
 * handing each result to a caller-supplied callback, so the view never sees the raw responses.
 * getTimeKeepingRemote fills the shared fields: it stores the fetched check-ins newest first,
 * keeps the latest one, and has processTime group them by day into listData. timeKeepingNow and
 * saveTimeNow send a check-in to the same endpoint and post EventUpdateTimSheet on success;
 * timeKeepingNow then reloads the check-in list. getTimeKeepingRemote reads the employee ID from
 * AppPreferences.cacheUserCAndB, which getUserInfoCAndB fills, so the user info must be cached
 * first for the filter to hold a real ID.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.cyretro.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.response.base.BaseResponse
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.EventUpdateTimSheet
import com.cyretro.amis.extensions.toBase64
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Since model is read with a safe call everywhere, a null model makes each request a no-op and no
 * callback is ever invoked.
 */
class TimekeepingOverviewPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),

    ITimekeepingOverviewPresenter {
    /**
     * The most recent check-in, the first entry of timeKeepRemoteList after its descending sort;
     * it stays unchanged when a fetch returns an empty page.
     */
    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null
    /**
     * Page data from the last successful getTimeKeepingRemote, sorted newest first in place;
     * processTime reads it.
     */
    var timeKeepRemoteList: ArrayList<TimeKeepRemoteEntity>? = null
    /**
     * Dates already grouped by processTime, as "dd/MM/yyyy" strings, so each day gets only one
     * group.
     */
    var time = arrayListOf<String>()
    /**
     * Day groups for the history list; each holds a "EEEE, dd/MM" label and every check-in of that
     * day.
     */
    var listData = arrayListOf<HistoryTimeKeepRemoteData>()

    /**
     * Supplies the BaseModel whose async method runs every request in this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The Boolean passed to consumer is an error flag, so callers can tell an empty result from a
     * failed one.
     */
    override fun getCountRequest(consumer: (ArrayList<CountRequest>, Boolean) -> Unit) {
        try {
            model?.async(this, apiService.getCountRequest(),
                object : ICallbackResponse<ArrayList<CountRequest>> {
                    override fun onSuccess(response: ArrayList<CountRequest>?) {
                        // A null body on success still counts as success, with an empty list and a
                        // false flag.
                        consumer.invoke(response ?: arrayListOf(), false)
                    }

                    override fun onError(e: Throwable) {
                        // Both a thrown error and a reported failure give the same result: an
                        // empty list with the flag set to true.
                        consumer.invoke(arrayListOf(), true)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(arrayListOf(), true)
                    }
                })
        } catch (e: Exception) {
            // The handler is wrapped again so that an exception thrown by the consumer itself is
            // logged and does not propagate.
            try {
                handleException(e)
                consumer.invoke(arrayListOf(), true)
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }

    /**
     * A failure reported through onFail, or an exception while starting the request, reaches
     * consumer as null.
     */
    override fun getDetailTimeSheetData(body: TimeSheetSummaryParam, consumer: (TimeSheetData?) -> Unit) {
        try {
            model?.async(this, apiService.getTimeSheetDetail(body),
                object : ICallbackResponse<TimeSheetData> {
                    override fun onSuccess(response: TimeSheetData?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }

                    override fun onFinish() {
                    }
                })
        } catch (e: Exception) {
            handleException(e)
            consumer.invoke(null)
        }
    }

    /**
     * When showLoading is true, the dialog is shown on start and hidden on finish. With false, the
     * reload runs silently.
     */
    override fun getTimeKeepingRemote(showLoading: Boolean, consumer: (CustomData?) -> Unit) {

        try {
            // Builds a filter expression of the form [["EmployeeID","=",id]] with the cached
            // employee ID. It is Base64-encoded in the next step before it is sent.
            val condition = "[[\"EmployeeID\",\"=\"," + AppPreferences.cacheUserCAndB?.userInfo?.employeeID + "]]"
            // Only page 1 with one row is requested. The sort and grouping below therefore work on
            // whatever the server returns in that page.
            val cab = BaseParamCAB(filter = condition.toBase64(), pageIndex = 1, pageSize = 1)
            // The endpoint is chosen by MISACommon.isMisa(). Both branches are handled as the same
            // BaseListResponse type.
            model?.async(
                this,
                if (MISACommon.isMisa()) apiService.getTimeKeepingRemote(cab) else apiService.getSettingTimekeepingCustomer(),
                object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                    override fun onStart() {
                        super.onStart()
                        if (showLoading)
                            view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        if (showLoading) view.hideDialogLoading()
                    }

                    // Both fields and listData change only when the page is non-empty. An empty
                    // page leaves the previous entity and groups in place.
                    override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                        timeKeepRemoteList = response?.pageData

                        if (!timeKeepRemoteList.isNullOrEmpty()) {

                            timeKeepRemoteList?.let { it ->
                                if (it.size > 1) {
                                    // Sorting by checkTime descending puts the newest first. With
                                    // check-ins at times 1, 3 and 2, the order becomes 3, 2, 1.
                                    it.sortByDescending { it?.checkTime }
                                }
                            }
                            // getOrNull avoids an index error; the list was just checked to be
                            // non-empty, so this is the newest entry.
                            timeKeepRemoteEntity = timeKeepRemoteList?.getOrNull(0)
                            processTime()
                        }
                        // customData is passed on whether or not the page held any check-ins.
                        consumer.invoke(response?.customData)

                    }

                    // The dialog is hidden here as well as in onFinish when showLoading is set,
                    // and the caller receives null.
                    override fun onFail(error: String?) {
                        if (showLoading) view.hideDialogLoading()
                        consumer.invoke(null)

                    }
                })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Returns the summary list from the server as is. A failure or a start-up exception gives
     * null.
     */
    override fun getTimeSheetSummaryData(body: TimeSheetSummaryParam, consumer: (ArrayList<TimeSheetSummaryEntity>?) -> Unit) {
        try {
            model?.async(this, apiService.getTimeSheetSummaryData(body),
                object : ICallbackResponse<ArrayList<TimeSheetSummaryEntity>> {
                    override fun onSuccess(response: ArrayList<TimeSheetSummaryEntity>?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            handleException(e)
            consumer.invoke(null)
        }
    }

    /**
     * Takes no parameters from the caller. The request body is fixed.
     */
    override fun getTimeSheetSummaryV2(consumer: (TimeSheetData?) -> Unit) {
        try {
            // The body is the JSON object {"IsShowSummary":true}.
            model?.async(this, apiService.getTimesheetDetailV2(JsonObject().apply {
                addProperty("IsShowSummary", true)
            }),
                object : ICallbackResponse<TimeSheetData> {
                    override fun onSuccess(response: TimeSheetData?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            handleException(e)
            consumer.invoke(null)
        }
    }

    /**
     * The callback does not carry data from the response. It is a signal that the user info is now
     * cached.
     */
    override fun getUserInfoCAndB(workingshift: (WorkingShift?) -> Unit) {
        try {
            model?.async(this, apiService.getUserInfoCANDB(),
                object : ICallbackResponse<UserInfoCAndBResponse> {
                    override fun onSuccess(response: UserInfoCAndBResponse?) {
                        response?.let {
                            // Caching here is what makes the employee ID available to the filter
                            // in getTimeKeepingRemote.
                            AppPreferences.cacheUserCAndB = it
                            // Fires only for a non-null response. A null response or a failure
                            // never calls workingshift.
                            workingshift.invoke(WorkingShift())
                        }
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /** Groups the remote check-ins by day into [listData], one entry per distinct date. */
    private fun processTime() {
        try {
            // Each entry is grouped only once per date. Both time and listData are reset here,
            // so each call rebuilds the groups from the current list.
            time.clear()
            listData.clear()
            // Because the list is already sorted newest first, groups come out newest day first.
            // For check-ins day B 10:00, day B 08:00 and day A 17:00, the result is a day B group
            // of two followed by a day A group of one.
            timeKeepRemoteList?.forEach { item ->
                if (!time.contains(item?.checkTime?.toDate("dd/MM/yyyy")))
                {
                    // Gathers every check-in whose formatted date matches the current item's date,
                    // keeping the sorted order within the day.
                    val list = timeKeepRemoteList?.filter {
                        it?.checkTime?.toDate("dd/MM/yyyy")?.let { date ->
                            item?.checkTime?.toDate("dd/MM/yyyy")?.contains(date)
                        } == true
                    }
                    // The label uses the weekday name plus day and month, while the grouping key
                    // in time also includes the year.
                    listData?.add(HistoryTimeKeepRemoteData(item?.checkTime?.toDate("EEEE, dd/MM"), list as ArrayList<TimeKeepRemoteEntity>?))
                    item?.checkTime?.toDate("dd/MM/yyyy")?.let {
                        time.add(it)
                    }
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * The customData callback is not called on this request's own success. It is handed to the
     * follow-up reload, which supplies the CustomData.
     */
    override fun timeKeepingNow(param: TimeNowParam?, customData: (CustomData?) -> Unit) {
        try {
            model?.async(
                this,
                if (MISACommon.isMisa()) apiService.timeKeepingNowMisa(param) else apiService.timeKeepingNowCustomer(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // Other screens are told to refresh the timesheet before the list here is
                    // reloaded.
                    override fun onSuccess(response: Any?) {
                        EventBus.getDefault().post(EventUpdateTimSheet())
                        view.doneDialogLoading()
                        // Reloads the check-ins with the loading dialog shown, so the new entry
                        // appears in listData and timeKeepRemoteEntity.
                        getTimeKeepingRemote(true, customData)

                    }

                    // On failure no reload happens and customData is never invoked. Only a
                    // non-null error text is shown to the user.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        error?.let { it1 -> view.showMessage(it1) }
                    }
                })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Sends the same request as timeKeepingNow but does not reload the list. It reports the
     * outcome as a BaseResponse whose success flag the caller checks.
     */
    override fun saveTimeNow(param: TimeNowParam, isUsingWifi: Boolean, isUsingQr: Boolean, consumer: (BaseResponse) -> Unit) {
        try {
            model?.async(
                this,
                if (MISACommon.isMisa()) apiService.timeKeepingNowMisa(param) else apiService.timeKeepingNowCustomer(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // There is no onFinish override, so the dialog is hidden on each path here.
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        EventBus.getDefault().post(EventUpdateTimSheet())
                        consumer(BaseResponse().apply { success = true })
                    }

                    // The caller receives success = false after the error text, if any, has been
                    // shown.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        error?.let { view.showMessage(it) }
                        consumer(BaseResponse().apply { success = false })
                    }
                })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * The result is ignored on both success and failure, so nothing tells the caller whether the
     * update went through.
     */
    override fun updateIsTimeKeeping() {
        try {
            model?.async(this, apiService.updateIsTimeKeeping(), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {

                }

                override fun onFail(error: String?) {

                }
            })
        } catch (e: Exception) {
            handleException(e)
        }
    }

}
