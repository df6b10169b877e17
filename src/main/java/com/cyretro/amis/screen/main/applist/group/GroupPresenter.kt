/*
 * Presenter for the group list screen that fetches group data and login information over the
 * network. Each method builds its request, hands the NewFeedAPIClient call to the model's async
 * with this presenter, and turns the callback's success or failure into a call on the caller's
 * lambda. Failures reach the lambda as null, or as 0 for the tenant setting. Only getGroupSummary
 * touches the view, hiding its shimmer once either result arrives.
 */
package com.cyretro.amis.screen.main.applist.group

import android.util.Base64
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.group.GroupSummary
import com.cyretro.amis.data.entities.group.GroupTenantSetting
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.param.group.GetGroupSummaryParam
import com.cyretro.amis.data.param.group.GetPinnedGroupParam
import com.cyretro.amis.data.param.group.QuickSearch
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.group.selectMember.IGroupView
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class GroupPresenter(view: IGroupView, disposable: CompositeDisposable) :
    BasePresenter<IGroupView, BaseModel>(view, disposable), IGroupPresenter {
    /**
     * Supplies the BaseModel whose async runs every request in this class.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The consumer gets the joined and suggested lists from one GroupSummary, and gets both as
     * null on failure.
     */
    override fun getGroupSummary(
        searchValue: String,
        consumer: (
            listJoined: BaseListResponse<Group>?,
            listSuggest: BaseListResponse<Group>?
        ) -> Unit
    ) {
        try {
            val quickSearch = QuickSearch(
                keyword = searchValue
            )
            val params = GetGroupSummaryParam(
                quickSearch = quickSearch
            )

            // If model is null, no request is sent, so neither the consumer nor hideShimmer is
            // ever called.
            model?.async(this, NewFeedAPIClient.newInstance().getGroupSummary(params),
                object : ICallbackResponse<GroupSummary> {
                    override fun onSuccess(response: GroupSummary?) {
                        consumer.invoke(response?.groupJoined, response?.groupSuggest)
                        // hideShimmer runs after the consumer in both branches, so the view's
                        // loading state ends whatever the outcome.
                        view.hideShimmer()

                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null, null)
                        view.hideShimmer()

                    }

                })
        } catch (exception: Exception) {
            // Exceptions thrown while building or dispatching the request end here; the consumer
            // is not called and the shimmer stays visible.
            MISACommon.handleException(exception)

        }

    }

    override fun getPinnedGroup(consumer: (data: ArrayList<Group>?) -> Unit) {
        try {
            model?.let {
                val api = NewFeedAPIClient.newInstance()
                // The sort puts groups pinned in the sidebar first, then orders by ModifiedDate,
                // both descending.
                val sort = "[{\"selector\": \"PinInSidebar\", \"desc\": \"true\"},{\"selector\": \"ModifiedDate\", \"desc\": \"true\"}]"
                // Base64.DEFAULT inserts line breaks, so the next step trims and strips every
                // newline to send the sort as one line.
                val sortEncode =
                    Base64.encodeToString(sort.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                val params = GetPinnedGroupParam(
                    filter = "", sort = sortEncode.trim().toString().replace("\n", ""),
                )

                it.async(this, api.getPinnedGroup(params),
                    object : ICallbackResponse<BaseListResponse<Group>> {
                        override fun onSuccess(response: BaseListResponse<Group>?) {
                            // Only pageData reaches the consumer; the other fields of the list
                            // response are dropped.
                            consumer.invoke(response?.pageData)
                        }

                        override fun onFail(error: String?) {
                            consumer.invoke(null)
                        }

                    })
            }


        } catch (exception: Exception) {
            MISACommon.handleException(exception)

        }

    }

    /**
     * This method has no try/catch, so an exception while starting the request propagates to the
     * caller.
     */
    override fun getTenantSetting(groupSettingType: (Int?) -> Unit) {
        model?.async(this, NewFeedAPIClient.newInstance().getTenantSetting(),
            object : ICallbackResponse<GroupTenantSetting> {
                override fun onSuccess(response: GroupTenantSetting?) {
                    groupSettingType.invoke(response?.groupSettingType)
                }

                override fun onFail(error: String?) {
                    // Failure is reported as 0, while a successful but null response gives null.
                    groupSettingType.invoke(0)

                }

            })
    }

    /**
     * The consumer gets the UserLogin as returned, or null when the call fails.
     */
    override fun getUserLogin(consumer: (userLogin: UserLogin?) -> Unit) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getUserLogin(),
                object : ICallbackResponse<UserLogin> {
                    override fun onSuccess(response: UserLogin?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }

                })
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }
}
