/*
 * Fetches the complete organization-unit list for the initiative settings screen and hands it to a
 * caller-supplied function. The presenter builds a plain BaseModel, and getOrganization passes the
 * getAllOU request to that model's async helper with a callback that forwards the result, plus a
 * dialog flag, to the consumer.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.setting

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class InitiativeSettingPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IInitiativeSettingPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganization(
        isShowDialog: Boolean,
        consumer: (listOU: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) -> Unit
    ) {
        try {
            // model may return null, in which case no request is made and consumer is never
            // invoked.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getAllOU(), object :
                    ICallbackResponse<ArrayList<OrganizationEntity>> {
                    // On failure the consumer gets null and false, whatever isShowDialog the
                    // caller passed.
                    override fun onFail(error: String?) {
                        consumer.invoke(null, false)
                    }

                    // Success echoes the caller's isShowDialog and passes the response unchanged,
                    // so the list can still be null here.
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        consumer.invoke(response, isShowDialog)
                    }
                }
            )
        } catch (e: Exception) {
            // This block does not call the consumer, so the caller hears nothing when the request
            // fails to start.
            MISACommon.handleException(e)
        }
    }

}
