/*
 * Loads the organization list for the accountant settings screen by choosing one of two
 * NewFeedAPIClient endpoints, running it through the model's async helper and handing the result
 * to the view.
 */
package com.cyretro.amis.screen.main.dashboard.accountant.setting

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class SettingAccountantPresenter(view: ISettingAccountant.ISettingAccountantView, disposable: CompositeDisposable) :
    BasePresenter<ISettingAccountant.ISettingAccountantView, BaseModel>(
        view,
        disposable
    ), ISettingAccountant.ISettingAccountantPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganization(isShowDialog: Boolean) {
        try {
            // Any isMisa() result other than true, null included, selects getAllOU().
            model?.async(
                this,
                if (MISACommon.isMisa() == true) NewFeedAPIClient.newInstance()
                    .getOrganizationNewsFeed() else NewFeedAPIClient.newInstance().getAllOU(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error:String?) {
                        // On failure the view receives null, and the call leaves out isShowDialog.
                        view.getOrganizationSuccess(null)
                    }

                    override fun onSuccess(response:ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response, isShowDialog)
                    }

                })
        } catch (ex: Exception) {
            // This catches exceptions thrown while building or starting the request; failures
            // reported through onFail go to the callback instead.
            MISACommon.handleException(ex)
        }
    }

}
