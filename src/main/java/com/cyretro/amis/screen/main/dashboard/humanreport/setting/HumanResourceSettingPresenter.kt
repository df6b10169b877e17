/*
 * Loads the employee organization list and passes it to the view. getOrganization starts an async
 * request through the base model. Both the success and failure callbacks end in the view's
 * getOrganizationSuccess, so the view must treat a null list as the failure case.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.setting

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class HumanResourceSettingPresenter(view: IHumanResourceReportSetting.IHumanResourceReportSettingView, disposable: CompositeDisposable) :
    BasePresenter<IHumanResourceReportSetting.IHumanResourceReportSettingView, BaseModel>(view, disposable),
    IHumanResourceReportSetting.IHumanResourceReportSettingPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(
                this,
                apiService.getEmployeeOrganization(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response, isShowDialog)
                    }

                    // On failure the error text is dropped. isShowDialog falls back to its default
                    // of false, so no dialog is requested.
                    override fun onFail(error: String?) {
                        view.getOrganizationSuccess(null)
                    }
                })

        } catch (e: Exception) {
            // Exceptions thrown while starting the request are handed to the common handler
            // instead of reaching the caller.
            MISACommon.handleException(e)
        }
    }


}
