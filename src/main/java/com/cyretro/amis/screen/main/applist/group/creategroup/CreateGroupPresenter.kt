/*
 * Sends group requests through the news feed API client, handing each to the model's async helper
 * with this presenter and a callback. A loading dialog is shown before each request and hidden in
 * both the success and failure callbacks. createGroup reports the saved group's ID to the caller's
 * lambda.
 */
package com.cyretro.amis.screen.main.applist.group.creategroup

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.group.GroupTenantSetting
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class CreateGroupPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), ICreateGroupPresenter {
    /**
     * Supplies a plain BaseModel, whose async helper runs both requests here.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * groupId gets response?.groupID, so it may get null if the response or its ID is null; it is
     * not called on failure.
     */
    override fun createGroup(group: Group, groupId: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                NewFeedAPIClient.newInstance().saveGroup(group),
                object : ICallbackResponse<Group> {
                    override fun onSuccess(response: Group?) {
                        view.hideDialogLoading()
                        groupId.invoke(response?.groupID)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            // Catches exceptions thrown while the request is being started, before any callback
            // runs.
            MISACommon.handleException(e)
        }
    }

    /**
     * The request's outcome only decides when the loading dialog is hidden.
     */
    override fun getTenantSetting() {
        view.showDialogLoading()
        model?.async(
            this,
            NewFeedAPIClient.newInstance().getTenantSetting(),
            object : ICallbackResponse<GroupTenantSetting> {
                override fun onSuccess(response: GroupTenantSetting?) {
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
    }
}
