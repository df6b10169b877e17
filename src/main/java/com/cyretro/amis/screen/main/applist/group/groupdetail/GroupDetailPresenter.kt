package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.model.DeleteGroupParam
import com.cyretro.amis.data.model.GroupOverview
import com.cyretro.amis.data.model.UserOut
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.data.param.group.GetListPostInGroupParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

/**
 * The group page: the group and the signed-in user's place in it, and the group's posts.
 */
class GroupDetailPresenter(view: IGroupDetailView, disposable: CompositeDisposable) :
    BasePresenter<IGroupDetailView, BaseModel>(view, disposable) {

    override fun createModel(): BaseModel = BaseModel()

    /** The group with the signed-in user's membership; a failure reaches the view's onFailed. */
    fun getGroupOverview(groupId: Int?, consumer: (GroupOverview?) -> Unit) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getUserInformation(groupId, AppPreferences.cacheUser.userID),
                GroupOverviewCallback(consumer, this))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** The signed-in user leaves the group (their membership row, UserOut). */
    fun leaveGroup(userGroupID: Int?, leftConsumer: () -> Unit) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().onLeftOutGroup(DeleteGroupParam(UserOut(userGroupID))),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        leftConsumer()
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(error ?: "")
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** The group's posts older than [date] ("" for the newest), newest first. */
    fun getListPost(groupId: Int, date: String, consumer: (ArrayList<PostEntity>?) -> Unit) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getListPostInGroup(date, groupId, 0, GetListPostInGroupParam()),
                NewsFeedCallback(consumer, this))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
