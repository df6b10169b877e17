/*
 * Loads one page of groups for the all-groups list. It builds a paging parameter from the page
 * index and group type, then starts the request through the model's async helper using the
 * news-feed API client. When the request ends, it hides the view's shimmer and hands the page
 * data, or null, to the caller's consumer.
 */
package com.cyretro.amis.screen.main.applist.group.listallgroup

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.param.group.CustomParam2
import com.cyretro.amis.data.param.group.GetGroupPagingParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

class ListAllGroupPresenter(view: IListAllGroupView, disposable: CompositeDisposable) :
        BasePresenter<IListAllGroupView, BaseModel>(view, disposable), IListAllGroupPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The consumer gets null when the request fails, when the response is null, or when it has no
     * pageData, so the argument alone does not tell these cases apart.
     */
    override fun getGroupPaging(
            pageIndex: Int,
            searchValue: String,
            groupType: String,
            consumer: (ArrayList<Group>?) -> Unit
    ) {
        try {
            val data = GetGroupPagingParam()
            data.customParam2 = CustomParam2(groupType)
            data.pageIndex = pageIndex
            // model is nullable, so if it is null the request is skipped and neither the shimmer
            // nor the consumer is touched.
            model?.async(this@ListAllGroupPresenter, NewFeedAPIClient.newInstance().getGroupPaging(data),
                    object :ICallbackResponse<BaseListResponse<Group>>{
                override fun onFail(error: String?) {
                   // The shimmer is hidden before the consumer runs on both paths, so the loading
                   // placeholder goes away whatever the outcome.
                   view.hideShimmer()
                    consumer.invoke(null)
                }

                override fun onSuccess(response: BaseListResponse<Group>?) {
                   view.hideShimmer()
                    consumer.invoke(response?.pageData)
                }

            })
        } catch (e: Exception) {
            // If building the parameter or starting the request throws, the error goes to
            // MISACommon and the consumer is never called.
            MISACommon.handleException(e)
        }
    }

}
