/*
 * Fetches organization lists for the revenue-sale settings screen and reports them to its view.
 * Each request goes through the BaseModel from createModel, which receives this presenter, the API
 * call and a callback. Both methods send their results to the same getOrganizationSuccess callback
 * on the view, so the view handles both lists in one place.
 */
package com.cyretro.amis.screen.main.dashboard.revenuesale.setting

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class SettingRevenueSalePresenter(
    view: ISettingRevenueSaleContract.ISettingRevenueSaleView,
    disposable: CompositeDisposable
) : BasePresenter<ISettingRevenueSaleContract.ISettingRevenueSaleView, BaseModel>(
    view,
    disposable
), ISettingRevenueSaleContract.ISettingRevenueSalePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * On success the caller's isShowDialog is passed through. On failure the view gets a null
     * list, and isShowDialog falls back to the interface default of false.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            // Because model is nullable, a null model means no request is sent and the view never
            // gets a callback.
            model?.async(
                this, NewFeedAPIClient.newInstance().getOrganizationNewsFeed(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error: String?) {
                        view.getOrganizationSuccess(null)
                    }
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response,isShowDialog)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Follows the same flow as getOrganization with the getAllOrganizationHaveBusiness call,
     * including a null list and a false flag on failure.
     */
    override fun getOrganizationHaveBusiness(isShowDialog: Boolean) {
        try {
            model?.async(
                this, NewFeedAPIClient.newInstance().getAllOrganizationHaveBusiness(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error: String?) {
                        view.getOrganizationSuccess(null)
                    }
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response,isShowDialog)
                    }
                })
        } catch (e: Exception) {
            // An exception here comes from building or starting the request, so the view receives
            // no callback at all.
            MISACommon.handleException(e)
        }
    }
}
