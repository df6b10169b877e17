/*
 * Runs news feed searches for a results screen and passes each outcome to the view. searchNewsFeed
 * picks one of three request paths from the post type: all posts (a post search plus a group
 * search), groups only, or a single post category. On failure most paths report an empty list.
 * setUpPostEntity prepares image data on each returned post before the view receives it. Requests
 * go through model.async and share the composite disposable, which is cleared at the start of each
 * search.
 */
package com.cyretro.amis.screen.main.applist.newfeed.search

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.SearchPostByTypeResult
import com.cyretro.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.amis.data.entities.newsfeed.SearchPostParam
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class SearchResultPresenter(
    view: ISearchResultContract.ISearchResultView,
    disposable: CompositeDisposable
) : BasePresenter<ISearchResultContract.ISearchResultView,BaseModel>(view,disposable), ISearchResultContract.ISearchResultPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun searchNewsFeed(postType: Int, keySearch: String, pageIndex: Int,paramGroup:SearchPostGroupParam?) {
        try {
            // Clearing first drops subscriptions from an earlier search, so late results for an
            // old keyword are not delivered; it also drops anything else held in the same
            // disposable.
            compositeDisposable.clear()
            // This param only feeds the post searches; the group searches use paramGroup as passed
            // in, so keySearch and pageIndex are not applied to them here.
            val param = SearchPostParam()
            param.searchValue = keySearch
            param.pageIndex = pageIndex
            if(postType==PostType.TYPE_ALL) {
                // A failed post search still calls onSearchSuccess, but with an empty list, so the
                // view gets an empty result rather than an error.
                model?.async(
                    this, NewFeedAPIClient.newInstance().searchNewsFeed(param, postType),
                    object : ICallbackResponse<ArrayList<PostEntity>> {
                        override fun onFail(error: String?) {
                            view.onSearchSuccess(ArrayList())
                        }

                        override fun onSuccess(response: ArrayList<PostEntity>?) {
                            view.onSearchSuccess(setUpPostEntity(response))
                        }

                    })
                // This group search runs alongside the post search, but both of its callbacks are
                // empty, so its result never reaches the view.
                model?.async(this, NewFeedAPIClient.newInstance().searchNewsFeedGroup(paramGroup),object :
                    ICallbackResponse<BaseListResponse<Group>> {
                    override fun onFail(error: String?) {
                    }

                    override fun onSuccess(response: BaseListResponse<Group>?) {
                    }

                })
            }else if(postType==PostType.TYPE_GROUP){
                // On success this passes pageData, which is null when the response is null, to
                // onSearchGroupSuccessNoAll, while on failure it calls a different method,
                // onSearchGroupSuccess, with an empty list.
                model?.async(this, NewFeedAPIClient.newInstance().searchNewsFeedGroup(paramGroup),object :
                    ICallbackResponse<BaseListResponse<Group>> {
                    override fun onFail(error: String?) {
                        view.onSearchGroupSuccess(ArrayList())
                    }

                    override fun onSuccess(response: BaseListResponse<Group>?) {
                        view.onSearchGroupSuccessNoAll(response?.pageData)
                    }

                })
            }else{
                // The by-type response carries a separate list for each category, and onSuccess
                // picks the list that matches postType.
                model?.async(this, NewFeedAPIClient.newInstance().searchNewsFeedByType(param, postType),object :
                    ICallbackResponse<SearchPostByTypeResult> {
                    override fun onFail(error: String?) {
                        view.onSearchSuccess(ArrayList())
                    }

                    // Thrown errors are also reported as an empty list after the base handling
                    // runs.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onSearchSuccess(ArrayList())
                    }

                    override fun onSuccess(response: SearchPostByTypeResult?) {
                        // A postType outside these four cases matches no branch, so on success the
                        // view gets no call.
                        when(postType){
                            PostType.TYPE_NEWS->{
                                view.onSearchSuccess(setUpPostEntity(response?.postNews))
                            }
                            PostType.TYPE_STATUS->{
                                view.onSearchSuccess(setUpPostEntity(response?.postStatus))

                            }
                            PostType.TYPE_INNOVATION->{
                                view.onSearchSuccess(setUpPostEntity(response?.postInnovation))
                            }
                            PostType.TYPE_VOTE->{
                                view.onSearchSuccess(setUpPostEntity(response?.postPoll))
                            }
                        }
                    }

                })
            }

        }catch (ex:Exception){
            // Only exceptions thrown while building or starting the requests land here; request
            // failures arrive through the callbacks above.
            MISACommon.handleException(ex)
        }
    }
    /**
     * Each post is changed in place and the same list is returned, and a null list gives back
     * null. If a post throws, the loop stops, later posts stay unprepared, and the list is still
     * returned.
     */
    fun setUpPostEntity(arr:ArrayList<PostEntity>?):ArrayList<PostEntity>?{
        try {
            arr?.forEach {
                it.setImages()
                it.setFeatureImage()
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
        return arr
    }
}
