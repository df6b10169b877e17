/*
 * Backs the screen listing shift-change requests that other people sent to the user, and handles
 * paging, batch approval and the checks done before approval. Each method sends its request
 * through the model's async helper with an ICallbackResponse object. Results go to the caller's
 * lambdas rather than to the view. Most methods show the view's loading dialog first and hide it
 * inside the callbacks. A successful approval also posts an UpdateCountRequestEvent on the default
 * EventBus.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class ToMeChangeShiftPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IToMeChangeShiftPresenter {

    /**
     * Supplies the model that every request here goes through. When model is null, the safe call
     * skips the request and no callback runs.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Loads one page of requests and gives the consumer that page's rows and the server's total. A
     * request failure and an exception while building the request both reach the consumer as an
     * empty list with total 0, so the caller sees them the same as an empty result.
     */
    override fun getToMeChangeShift(
        pageIndex: Int,
        year: Int,
        mine: Boolean,
        status: Int,
        consumer: (ArrayList<ChangeShiftAppEmployeeModel>, Int) -> Unit
    ) {
        try {
            val param = GetChangeShiftParam(pageIndex = pageIndex)
            // The caller's mine flag is sent only when the common helper's check passes. Otherwise
            // 0 is sent in that slot.
            if (MISACommon.isMisa()) {
                param.customParam = CustomParam(year, mine, status)
            } else {
                param.customParam = CustomParam(year, 0, status)
            }
            model?.async(
                this, apiService.getChangeShiftPaging(param),
                object :
                    ICallbackResponse<BaseListResponse<ChangeShiftAppEmployeeModel>> {
                    override fun onFail(error: String?) {
                        consumer(arrayListOf(), 0)

                    }

                    override fun onSuccess(response: BaseListResponse<ChangeShiftAppEmployeeModel>?) {
                        // A null response, or a missing pageData or total, is treated as an empty
                        // list or 0.
                        val listData = response?.pageData ?: arrayListOf()
                        val total = response?.total ?: 0
                        consumer(listData, total)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(arrayListOf(), 0)
        }
    }

    /**
     * Approves all the given requests in one call, with the APPROVED status code.
     * checkInvalidWorkingShift tells the server whether to validate working shifts. After success,
     * the event is posted and then successConsumer runs. If shifts are invalid,
     * onInvalidWorkingShift gets the server's validation list. A plain failure only shows an error
     * message, and neither caller callback runs.
     */
    override fun approve(
        checkInvalidWorkingShift: Boolean,
        listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>,
        onInvalidWorkingShift: (ArrayList<ValidateInfoReponse>?) -> Unit,
        successConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            var listId = ""
            listChangeShift.forEach {
                // A null changeShiftID is sent as 0. For example, ids 5, null and 7 build "5,0,7,"
                // and end as "5,0,7".
                listId = listId.plus("${it.changeShiftID ?: 0},")
            }
            // drop the trailing comma
            listId = if (listId.isNotEmpty()) listId.dropLast(1) else listId
            val param = ChangeShiftApproveRequestParam(
                listId,
                ELeaveApplicationStatus.APPROVED.code,
                IsCheckInvalidWorkingShift = checkInvalidWorkingShift
            )
            model?.async(compositeDisposable,
                apiService.changeShiftApproveRequest(param), object :
                    ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        // Subscribers to UpdateCountRequestEvent are notified before
                        // successConsumer runs.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        successConsumer()
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(mContext.getString(R.string.ApplicationError))
                    }

                    // Hides the loading dialog after both success and failure. The invalid-shift
                    // path hides it in its own override.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onInvalidWorkingshift(listValidateInfo: java.util.ArrayList<ValidateInfoReponse>?) {
                        view.hideDialogLoading()
                        onInvalidWorkingShift(listValidateInfo)
                    }

                }
            )
        } catch (e: Exception) {
            // An exception while building the request is only passed to handleException, and no
            // caller callback runs.
            MISACommon.handleException(e)
        }
    }

    /**
     * The list's own form: the invalid-shift callback also gets the ids sent, the success callback the
     * rows approved.
     */
    fun approve(
        checkInvalidWorkingShift: Boolean,
        listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>,
        onInvalidWorkingShift: (ArrayList<Int?>, ArrayList<ValidateInfoReponse>?) -> Unit,
        successConsumer: (ArrayList<ChangeShiftAppEmployeeModel>) -> Unit
    ) = approve(checkInvalidWorkingShift, listChangeShift, { items: ArrayList<ValidateInfoReponse>? ->
        onInvalidWorkingShift(ArrayList(listChangeShift.map { it.changeShiftID }), items)
    }, { successConsumer(listChangeShift) })

    /**
     * Asks the server whether the applications in listId share an approver for the given status,
     * with the subsystem fixed to "ChangeShift". sameApprover receives the server's Int unchanged.
     * It receives null when the request fails or building it throws, and what each value means is
     * decided by the caller.
     */
    override fun checkSameApprover(
        status: Int,
        listId: String,
        sameApprover: (Int?) -> Unit
    ) {
        try {
            view.showDialogLoading()
            model?.async(
                this, apiService.checkSameApprover(JsonObject().apply {
                    addProperty("ApplicationIDs", listId)
                    addProperty("Status", status)
                    addProperty("SubSystemCode", "ChangeShift")
                }), object : ICallbackResponse<Int> {
                    override fun onSuccess(response: Int?) {
                        view.hideDialogLoading()
                        sameApprover(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        sameApprover(null)
                    }

                }
            )
        } catch (e: Exception) {
            // The exception path reports null and hides the loading dialog, the same outcome as a
            // failed request.
            MISACommon.handleException(e)
            sameApprover(null)
            view.hideDialogLoading()
        }
    }

    /**
     * Unlike the other checks, the subsystem code comes from the caller. listRequestId may be null
     * and is added to the JSON as given.
     */
    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        // This call has no try/catch; consumer gets null when the request fails or the body is empty.
        view.showDialogLoading()
        // Both callbacks hide the loading dialog before the consumer runs.
        model?.async(
            this,
            apiService.checkOverdue(JsonObject().apply {
                addProperty("ListRequestID", listRequestId)
                addProperty("SubSystemCode", SubSystemCode)
            }),
            object : ICallbackResponse<OverdueResponse> {
                override fun onSuccess(response: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer(null)
                }

            }
        )
    }

    /**
     * Runs the server's pre-update checks for changing the given requests to status. Each blocking
     * condition arrives through its own hook, which hides the loading dialog and calls the
     * matching lambda. Those conditions are a different approver, an overdue approval and invalid
     * working shifts. Plain success, failure and error only hide the dialog, so the caller hears
     * only about a blocking condition.
     */
    override fun checkDataUpdateStatus(
        status: Int,
        listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>,
        onInvalidSameApprover: (Int) -> Unit,
        onOverdue: (OverdueResponse) -> Unit,
        onInvalidWorkingShift: (ArrayList<ValidateInfoReponse>?) -> Unit
    ) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                apiService.checkDataUpdateStatusChangeShift(JsonObject().apply {
                    // Ids are joined with commas, so ids 3 and 8 give "3,8".
                    addProperty("IDs", listChangeShift.map { it.changeShiftID }.joinToString(","))
                    addProperty("Status", status)
                }),
                object : ICallbackResponse<Any> {
                    override fun invalidSameApprover(code: Int) {
                        view.hideDialogLoading()
                        onInvalidSameApprover(code)
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun overdueApproval(overdueResponse: OverdueResponse) {
                        view.hideDialogLoading()
                        onOverdue(overdueResponse)
                    }

                    override fun onInvalidWorkingshift(listValidateInfo: java.util.ArrayList<ValidateInfoReponse>?) {
                        view.hideDialogLoading()
                        onInvalidWorkingShift(listValidateInfo)
                    }

                    override fun onError(throwable: Throwable) {
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            // The exception is logged and the dialog hidden, and no caller callback runs.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

}
