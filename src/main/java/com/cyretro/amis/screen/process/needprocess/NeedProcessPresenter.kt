/*
 * Presenter for a process screen that requests the user's allowed organizations, a paged process
 * list and process amounts from ProcessAPIClient. Each request runs through the base model's async
 * helper with this presenter and a callback, and the callback forwards results to the view. Each
 * call is wrapped in try/catch, and any thrown exception goes to MISACommon.handleException.
 * getProcess also stores the response total in the public total field.
 */
package com.cyretro.amis.screen.process.needprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.ProcessAmountRes
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class NeedProcessPresenter(view: INeedProcessContact.INeedProcessView, disposable: CompositeDisposable) :
    BasePresenter<INeedProcessContact.INeedProcessView, BaseModel>(view, disposable),
    INeedProcessContact.INeedProcessPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }


    /**
     * On failure the view still gets getOrganizationSuccess, with null, so the view must read a
     * null list as the error case.
     */
    override fun getOrganization() {
        try {
            model?.async(this, ProcessAPIClient.newInstance().getAllowedOUByCurrentUser(), object :
                ICallbackResponse<ArrayList<OrganizationEntity>?> {
                override fun onFail(error: String?) {
                    view?.getOrganizationSuccess(null)
                }

                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view?.getOrganizationSuccess(response)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getProcess(param: BaseParams?) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().getAllProcess(param), object :
                ICallbackResponse<BaseListResponse<ProcessEntity>?> {
                // The String and Int onFail overloads below both just hide the loading dialog and
                // pass no error to the view.
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    // The swipe-refresh indicator is hidden here in onFinish, never in onFail or
                    // onSuccess.
                    view?.hideDialogLoading()
                    view?.hideSwipeRefreshLayout()
                }

                override fun onFail(error: Int) {
                    view?.hideDialogLoading()
                }

                override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
                    // The total is cached before the view is notified, so it is already current
                    // when getProcessSuccess runs.
                    total = response?.total
                    view?.hideDialogLoading()
                    view?.getProcessSuccess(response?.pageData,  response?.total)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Null until a getProcess response arrives, and set back to null if that response or its total
     * is null.
     */
    var total:Int? = null

    /**
     * Unlike getProcess, this callback overrides only the String onFail overload.
     */
    override fun getProcessAmount() {
        try {
            model?.async(this, ProcessAPIClient.newInstance().getProcessAmount(), object :
                ICallbackResponse<ProcessAmountRes?> {
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.hideDialogLoading()
                    view?.hideSwipeRefreshLayout()
                }

                override fun onSuccess(response: ProcessAmountRes?) {
                    view?.hideDialogLoading()
                    view?.onSuccessProcessAmount(response)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
