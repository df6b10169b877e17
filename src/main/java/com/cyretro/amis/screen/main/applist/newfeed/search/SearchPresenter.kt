/*
 * Fetches one page of hashtags from the newsfeed API for the search view and reports it through a
 * callback. On success the consumer receives the page's items. It receives null on failure, or if
 * building the request throws. If model is null, no request is made and the consumer is not
 * called.
 */
package com.cyretro.amis.screen.main.applist.newfeed.search

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.param.GetHashtagPagingParam
import com.cyretro.amis.data.param.QuickSearch
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class SearchPresenter(view: ISearchContract.ISearchView, disposable: CompositeDisposable) : BasePresenter<ISearchContract.ISearchView, BaseModel>(view, disposable), ISearchContract.ISearchPresenter {
    override fun createModel(): BaseModel = BaseModel()
    /**
     * pageIndex and pageSize are passed through unchanged.
     */
    override fun getHashtagPaging(pageIndex: Int, pageSize: Int, consumer: (list: ArrayList<NewfeedHashtag>?) -> Unit) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getHashtagPaging(
                GetHashtagPagingParam(
                    pageIndex, pageSize,
                    "W3sic2VsZWN0b3IiOiAiVG90YWxQb3N0IiwgImRlc2MiOiAidHJ1ZSJ9LCB7InNlbGVjdG9yIjogIkhhc2hUYWdOYW1lIiwgImRlc2MiOiAidHJ1ZSJ9XQ==", quickSearch = QuickSearch(strQuickSearch = "")
                )
            ), object : ICallbackResponse<BaseListResponse<NewfeedHashtag>> {
                override fun onSuccess(response: BaseListResponse<NewfeedHashtag>?) {
                    // A null pageData arrives as null, the same value a failure sends, so the
                    // consumer cannot tell the two apart.
                    consumer.invoke(response?.pageData)
                }

                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }
            })
        } catch (e: Exception) {
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }
}
