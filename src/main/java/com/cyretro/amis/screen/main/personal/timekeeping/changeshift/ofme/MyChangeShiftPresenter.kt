/*
 * Wraps three change-shift API calls (delete, paged fetch and bulk approve) for a view, each sent
 * through model?.async with a callback object that handles the outcome. Delete and approve show a
 * loading dialog before the request and hide it on success, on failure or when an exception is
 * caught; the paged fetch shows no dialog. Results go to lambdas supplied by the caller rather
 * than to the view, so the caller decides how to refresh after success. A successful approval also
 * posts an UpdateCountRequestEvent on the default EventBus.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class MyChangeShiftPresenter(
        view: IMyChangeShiftView,
        compositeDisposable: CompositeDisposable
) : BasePresenter<IMyChangeShiftView, BaseModel>(view, compositeDisposable), IMyChangeShiftPresenter {
    
    /**
     * consumer runs only on success; a failed or throwing delete just hides the dialog, so the
     * caller gets no signal in that case.
     */
    override fun deleteChangeShift(id: Int, consumer: () -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.deleteChangeShift(id), object : ICallbackResponse<ChangeShiftAppEmployeeModel> {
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
    
    /**
     * Callback failures and caught exceptions both reach consumer as an empty list with total 0,
     * so the caller cannot tell them apart from an empty page.
     */
    override fun getMyChangeShift(pageIndex: Int, year: Int, mine: Boolean, status: Int, consumer: (data: ArrayList<ChangeShiftAppEmployeeModel>, total: Int) -> Unit) {
        try {
            val param = GetChangeShiftParam(pageIndex = pageIndex)
            // When isMisa() is false, the mine argument is ignored and the literal 1 is passed in
            // its place.
            if(MISACommon.isMisa()) param.customParam = CustomParam(year, mine, status)
            else param.customParam = CustomParam(year, 1, status)
            model?.async(this, apiService.getChangeShiftPaging(param), object : ICallbackResponse<BaseListResponse<ChangeShiftAppEmployeeModel>>{
                override fun onSuccess(response: BaseListResponse<ChangeShiftAppEmployeeModel>?) {
                    // A null response or null fields fall back to an empty list and a total of 0.
                    val dataList = response?.pageData ?: arrayListOf()
                    val total = response?.total ?: 0
                    consumer(dataList, total)
                }
                
                override fun onFail(error: String?) {
                    consumer(arrayListOf(), 0)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(arrayListOf(),0)
        }
    }
    
    override fun approveRequest(listId: ArrayList<Int>, newStatus: Int, successConsumer: () -> Unit) {
        try {
            view.showDialogLoading()
            // Ids are converted to strings and joined with ";" into one value, so a single request
            // carries the whole batch.
            val joinId = listId.map {
                it.toString()
            }.joinWith(";")
            val param = ChangeShiftApproveRequestParam(joinId,  newStatus)
            model?.async(this, apiService.changeShiftApproveRequest(param), object : ICallbackResponse<Any>{
                // An invalid-approver result gets its own view callback instead of the generic
                // failure path, and successConsumer is not called.
                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }
                
                override fun onSuccess(response: Any?) {
                    // The event is posted only on success, before the dialog is hidden and
                    // successConsumer runs.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    view.hideDialogLoading()
                    successConsumer()
                }
                
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }
    
    /**
     * Returns a new BaseModel on every call.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
