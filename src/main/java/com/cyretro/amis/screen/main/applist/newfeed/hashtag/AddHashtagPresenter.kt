/*
 * Loads hashtags page by page for a search text and creates new hashtags through the newsfeed API
 * client, handing each result to a callback from the caller. Both requests run through the base
 * model's async helper with this presenter. Every failure path, whether reported by the callback
 * or thrown while building the request, ends by invoking the consumer with null, so callers treat
 * null as "no result". Only insertHashtag drives the view's loading dialog: it shows it before the
 * request and hides it on each outcome.
 */
package com.cyretro.amis.screen.main.applist.newfeed.hashtag

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.param.GetHashtagPagingParam
import com.cyretro.amis.data.param.QuickSearch
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class AddHashtagPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IAddHashtagPresenter {
    /**
     * Supplies the plain BaseModel whose async helper runs both requests below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getHashtagPaging(
        keySearch: String,
        pageIndex: Int,
        consumer: (ArrayList<NewfeedHashtag>?) -> Unit
    ) {
        try {
            // Requests one page of up to 20 hashtags, with keySearch sent as the quick-search
            // filter; if model is null nothing is sent and the consumer is never called.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getHashtagPaging(
                    GetHashtagPagingParam(
                        pageIndex = pageIndex,
                        pageSize = 20,
                        sort = "W3sic2VsZWN0b3IiOiAiSGFzaFRhZ05hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
                        quickSearch = QuickSearch(
                            filter = keySearch
                        )
                    )
                ),
                object : ICallbackResponse<BaseListResponse<NewfeedHashtag>> {
                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }

                    override fun onSuccess(response: BaseListResponse<NewfeedHashtag>?) {
                        // A successful response without a body also yields null, the same as a
                        // failure.
                        consumer.invoke(response?.pageData)
                    }

                }
            )
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the request are reported and then
            // turned into the same null result as onFail.
            MISACommon.handleException(e)
            consumer.invoke(null)
        }

    }

    override fun insertHashtag(hashtagName: String, consumer: (NewfeedHashtag?) -> Unit) {
        try {
            val body = JsonObject()
            // The request body is a JSON object with a single HashTagName field, for example
            // {"HashTagName":"news"}.
            body.addProperty("HashTagName", hashtagName)
            // The dialog is shown before the request, so each of the three exits below must hide
            // it again.
            view.showDialogLoading()
            model?.async(
                this,
                NewFeedAPIClient.newInstance().insertHashTag(body),
                object : ICallbackResponse<NewfeedHashtag> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }

                    override fun onSuccess(response: NewfeedHashtag?) {
                        view.hideDialogLoading()
                        consumer.invoke(response)
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
            consumer.invoke(null)
        }
    }


}
