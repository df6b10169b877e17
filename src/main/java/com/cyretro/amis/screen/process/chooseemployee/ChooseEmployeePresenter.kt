/*
 * Loads the organization-unit list for the choose-employee screen. getAllOU shows a loading
 * dialog, hands the API request to the model's async helper with an anonymous callback, and passes
 * the resulting list to the view's onSuccessAllOU.
 */
package com.cyretro.amis.screen.process.chooseemployee

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class ChooseEmployeePresenter (
    view: IChooseEmployeeContact.IChooseEmployeeView,
    disposable: CompositeDisposable
) : BasePresenter<IChooseEmployeeContact.IChooseEmployeeView, BaseModel>(view, disposable),
    IChooseEmployeeContact.IChooseEmployeePresenter {
    /**
     * Supplies a plain BaseModel, whose async helper getAllOU relies on to run the request.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllOU() {
        try {
            view.showDialogLoading()
            model?.async(this, ProcessAPIClient.newInstance().getAllOUProcess(), object :
                ICallbackResponse<ArrayList<OrganizationEntity>?> {
                // A null response is passed through as is, so onSuccessAllOU has to accept null.
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.hideDialogLoading()
                    view.onSuccessAllOU(response)
                }

                override fun onFail(error: String?) {
                }

                override fun onFinish() {
                    view.hideDialogLoading()
                }
            })
        } catch (e: java.lang.Exception) {
            // Exceptions thrown while building or starting the request go to the shared handler
            // rather than to the caller.
            MISACommon.handleException(e)
        }
    }
}
