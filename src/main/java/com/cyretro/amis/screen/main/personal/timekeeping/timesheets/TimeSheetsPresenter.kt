/*
 * Presenter for the timesheet screen that fetches detail, summary, reload-time and follow-working
 * data and submits confirmation. Each request goes through the model's async helper with an inline
 * callback, and any exception thrown while starting it goes to MISACommon.handleException. Detail,
 * summary and confirm results go to the view, while follow-working and reload time go to a
 * caller-supplied lambda. Those lambdas get a fallback of false or null on failure, so the caller
 * is still answered.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FollowWorking
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class TimeSheetsPresenter (view : ITimeSheetsContact.ITimeSheetsView, disposable: CompositeDisposable)
    : BasePresenter<ITimeSheetsContact.ITimeSheetsView, BaseModel>(view, disposable),
    ITimeSheetsContact.ITimeSheetsPresenter {
    /**
     * Supplies the BaseModel whose async helper every request here is run through.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDetailTimeSheetData(body: TimeSheetSummaryParam) {
        try {
            // The endpoint depends on isMisa(); for the V2 call the typed param is serialized with
            // Gson and parsed back into a JsonObject, so it sends the same field names Gson
            // produces.
            model?.async(this, if(MISACommon.isMisa()) apiService.getTimeSheetDetail(body) else apiService.getTimesheetDetailV2(Gson().fromJson(Gson().toJson(body), JsonObject::class.java)), object : ICallbackResponse<TimeSheetData> {
                override fun onSuccess(response: TimeSheetData?) {
                    // The dialog is hidden here and again in onFinish, so hideDialogLoading can
                    // run twice for one request.
                    view.hideDialogLoading()
                    view.onSuccessDetailTimeSheetSummaryData(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFailSuccessDetailTimeSheetSummaryData(error)
                }

                override fun onFinish() {
                    view.hideDialogLoading()
                }
            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getFollowWorking(follow: (Boolean) -> Unit) {
        // For isMisa() builds no request is sent and the caller gets false at once.
        if(MISACommon.isMisa()){
            follow.invoke(false)
            return
        }
        try {
            val body = JsonObject().apply {
                // Taken from the cached user info; if that or employeeID is null, Gson adds the
                // property as JSON null.
                addProperty("EmployeeID", AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
            }
            model?.async(this, apiService.getFollowWorking(body), object : ICallbackResponse<FollowWorking>{
                override fun onSuccess(response: FollowWorking?) {
                    // A null response or a null flag both map to false.
                    follow.invoke(response?.isFollowWorking?:false)
                }

                override fun onFail(error: String?) {
                    follow.invoke(false)
                }
            })
        } catch (e: Exception){
            MISACommon.handleException(e)
            // A failure while building or starting the request still answers the caller with
            // false.
            follow.invoke(false)
        }
    }

    override fun getTimeSheetReloadTime(consumer: (String?) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getTimesheetReloadTime(
                    JsonObject()
                ),
                object : ICallbackResponse<ArrayList<HashMap<String, Any>>>{
                    override fun onSuccess(response: ArrayList<HashMap<String, Any>>?) {
                        // Only the first row's "ReloadTime" entry is read.
                        val reloadTime = response?.get(0)?.get("ReloadTime")
                        // The value is turned into text by the template before the check; for
                        // example "07:00;13:30" reaches the consumer as "07:00, 13:30".
                        if("$reloadTime".isNullOrEmptyOrBlankValue()) {
                            consumer.invoke(null)
                        } else {
                            // Reload times come separated by ';'
                            consumer.invoke("$reloadTime".split(";").joinToString(", "))
                        }
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }

                    // onError is overridden as well, so transport errors also give the consumer
                    // null.
                    override fun onError(e: Throwable) {
                        consumer.invoke(null)
                    }
                }
            )
        } catch (e: Exception){
            MISACommon.handleException(e)
            consumer.invoke(null)
        }
    }

    override fun getTimeSheetSummaryData(body: TimeSheetSummaryParam) {
        try {
            model?.async(this, apiService.getTimeSheetSummaryData(body), object : ICallbackResponse<ArrayList<TimeSheetSummaryEntity>> {
                override fun onSuccess(response: ArrayList<TimeSheetSummaryEntity>?) {
                    // Unlike the detail request, this path neither shows nor hides the loading
                    // dialog.
                    view.onSuccessTimeSheetSummaryData(response)
                }

                override fun onFail(error: String?) {
                    // Failures go to the view's general onFail, not a summary-specific handler.
                    view.onFail(error)
                }

            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun updateConfirm(body: TimeSheetSummaryParam) {
        try {
            model?.async(
                this,
                    apiService.updateConfirmTimeSheet(body)
                ,object : ICallbackResponse<Boolean>{
                    override fun onStart() {
                        super.onStart()
                        // The dialog is shown when the request starts; onFinish, onFail and
                        // onSuccess all hide it, so hiding may happen more than once.
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        // The error is passed to the view before the dialog is hidden.
                        view.onFailUpdateConfirm(error)
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        view.hideDialogLoading()
                        // The Boolean in the response is not checked; any successful reply is
                        // reported as a successful confirmation.
                        view.onSuccessUpdateConfirm()
                    }


                })

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
