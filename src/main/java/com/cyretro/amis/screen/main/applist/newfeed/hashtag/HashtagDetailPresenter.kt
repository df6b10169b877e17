/*
 * Handles a hashtag detail screen by turning view requests into calls on the news-feed API client,
 * each run through model?.async with this presenter and a callback object. Results go back through
 * a consumer lambda from the caller, or through view methods such as showDialogLoading,
 * hideDialogLoading and showMessage. The class keeps no fields of its own, and each method fetches
 * its client from NewFeedAPIClient.newInstance(). When model is null the ?. calls do nothing, so
 * neither callback nor consumer runs. Exceptions thrown while a request is being set up go to the
 * common exception handler and are not rethrown.
 */
package com.cyretro.amis.screen.main.applist.newfeed.hashtag

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.AdminGroupWithPostEntity
import com.cyretro.amis.data.entities.applist.ActionWithPost
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.amis.data.param.GetHashtagPagingParam
import com.cyretro.amis.data.param.QuickSearch
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class HashtagDetailPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IHashtagDetailPresenter {


    /**
     * Supplies a plain BaseModel, whose async method carries every request in this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListNewfeed(hashtag: String, isLoadMore: Boolean, consumer: (ArrayList<IBaseNewsFeedItem>) -> Unit) {
        try {
            // drop(1) removes the first character, so a tag passed as "#abc" is requested as
            // "abc", and an empty string stays empty. The isLoadMore flag is not used here, and on
            // failure the consumer is not called.
            model?.async(this, NewFeedAPIClient.newInstance().getListNewsFeedByHashtag(hashTagValue = hashtag.drop(1)), object : ICallbackResponse<ArrayList<PostEntity>> {
                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    processDataNewsFeed(response) { consumer.invoke(it) }
                }

                override fun onFail(error: String?) {

                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Prepares each post's feature image and image list, then adds it to the result in the order
     * the server sent it. A null or empty list still calls consumer once, with an empty list.
     */
    private fun processDataNewsFeed(listData:ArrayList<PostEntity>?, consumer: (ArrayList<IBaseNewsFeedItem>) -> Unit){
        var listResponseData = ArrayList<IBaseNewsFeedItem>()


        if (listData != null) {

        // update multiple image in post if any ( feature image )
        if (listData.isNotEmpty()) {
            for (post in listData) {
                post.setFeatureImage()
                post.setImages()
                listResponseData.add(post)
            }
        }
    }


    consumer.invoke(listResponseData)
    }

    override fun insertPostLike(body: PostLikeEntity) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().insertPostLike(body), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {


                }

                override fun onFail(error: String?) {

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds one answer for each option whose voter list contains the cached user, and adds up all
     * voter counts. For example, with options of 3 and 2 voters and the user among the first, one
     * answer is sent and total becomes 5.
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int, consumer: () -> Unit) {
        try {
            view.showDialogLoading()
            val cacheUser = AppPreferences.getCacheUser()
            val cacheUserDetail = AppPreferences.getCacheUserDetail()
            var listAnswer = ArrayList<PollAnswer>()
            var total = 0
            // A null listOption throws here, and the catch below handles it.
            pollDetail.listOption!!.forEach {
                val optionVoted = it.listVoted?.firstOrNull { voted -> voted.userID == cacheUser.userID }
                if (optionVoted != null) {
                    listAnswer.add(PollAnswer(pollDetail.postID ?: 0, it.optionID ?: "", cacheUser.userID
                            ?: "", cacheUser.fullName ?: "",
                            cacheUserDetail.organizationUnitID.toString(), cacheUserDetail.organizationUnitName, cacheUserDetail.jobPositionName, cacheUserDetail.tenantID))
                }

                // A null voter list counts as zero. The total reflects the voter lists as held
                // locally, before this vote is sent.
                total += it.listVoted?.size ?: 0

            }

            // When the user appears in no option, one answer with a fixed constant option ID is
            // added, so the list sent is never empty.
            if (listAnswer.size == 0) {
                listAnswer.add(PollAnswer(pollDetail.postID ?: 0, "00000000-0000-0000-0000-000000000000", cacheUser.userID
                        ?: "", cacheUser.fullName ?: "",
                        cacheUserDetail.organizationUnitID.toString(), cacheUserDetail.organizationUnitName, cacheUserDetail.jobPositionName, cacheUserDetail.tenantID))
            }

            val param = AddSinglePollParam(pollDetail, listAnswer)
            model?.async(this, NewFeedAPIClient.newInstance().addPollAnswer(param), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {

                    // The counted total is stored only after the server accepts the answers. A
                    // failure leaves totalVote unchanged and shows the error text, or an empty
                    // message when there is none.
                    pollDetail.totalVote = total
                    view.hideDialogLoading()
                    consumer.invoke()

                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.showMessage(error ?: "")
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null postID is sent as 0. Unlike most methods here, this call has no try block of its own.
     */
    override fun deletePost(postID: Int?, consumer: () -> Unit) {
        model?.async(this, NewFeedAPIClient.newInstance().deletePost(postID ?: 0), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                consumer.invoke()
            }

            override fun onFail(error: String?) {
                view.showMessage(error ?: "")
            }
        })
    }

    /**
     * The loading dialog is hidden on success, on failure and when setup throws. Only success
     * shows the unsaved-post message.
     */
    override fun unSavePost(postId: Int) {
        try {
            view.showDialogLoading()
            model?.async(this, NewFeedAPIClient.newInstance().unSavePost(postId), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))

                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()

                }
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * The consumer receives the server's isEdit and isSaved flags. A null response, or a null flag
     * inside it, becomes false.
     */
    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (isEdit: Boolean, isSaved: Boolean) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, NewFeedAPIClient.newInstance().checkActionWithPost(
                    postID ?: 0, authorID ?: "", postType, isEditPost), object : ICallbackResponse<ActionWithPost> {
                override fun onSuccess(response: ActionWithPost?) {
                    try {
                        view.hideDialogLoading()
                        consumer.invoke(response?.isEdit ?: false, response?.isSaved
                                ?: false)
                    } catch (e: Exception) {
                        // If hiding the dialog or the consumer itself throws, the consumer is
                        // called again with (false, false), so it can run twice for one response.
                        MISACommon.handleException(e)
                        consumer.invoke(false, false)


                    }


                }

                // A failed request is reported to the consumer as (false, false), with no message
                // shown.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(false, false)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkActionWithAdminGroupPost(groupID: Int?, postID: Int?, consumer: (Int?) -> Unit) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().checkActionAdminGroupPost(groupID, postID), object : ICallbackResponse<AdminGroupWithPostEntity> {
                // The loading dialog opens from the callback's start hook, not before async is
                // called. Both outcomes below close it.
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: AdminGroupWithPostEntity?) {
                    view.hideDialogLoading()
                    // This may pass null when the response or its actionAvailable is null. Failure
                    // passes 0 instead.
                    consumer.invoke(response?.actionAvailable)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(0)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null postID is sent as 0. Both the result and any error are ignored.
     */
    override fun closePoll(postID: Int?) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().closePoll(postID ?: 0),object : ICallbackResponse<Boolean>{
                override fun onSuccess(response: Boolean?) {
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDetailTag(hashtag: NewfeedHashtag, consumer: (total: Int) -> Unit) {
        try {
            // Asks for the first page of 20 hashtags, using the tag's name as the quick-search
            // string and a fixed encoded argument. A null name becomes an empty search string.
            model?.async(this, NewFeedAPIClient.newInstance().getHashtagPaging(GetHashtagPagingParam(1, 20, "W3sic2VsZWN0b3IiOiAiVG90YWxQb3N0IiwgImRlc2MiOiAidHJ1ZSJ9LCB7InNlbGVjdG9yIjogIkhhc2hUYWdOYW1lIiwgImRlc2MiOiAidHJ1ZSJ9XQ==", QuickSearch(searchString = hashtag.hashTagName ?: ""))),object :ICallbackResponse<BaseListResponse<NewfeedHashtag>>{
                override fun onSuccess(response: BaseListResponse<NewfeedHashtag>?) {
                    // Search results can include other tags, so only an exact name match counts.
                    // For example, a search for "abc" that returns "abcd" and "abc" takes the
                    // total from "abc", and with no match the total is 0.
                    consumer.invoke(response?.pageData?.firstOrNull { it.hashTagName==hashtag.hashTagName }?.totalPost?:0)
                }

                override fun onFail(error: String?) {
                    consumer.invoke(0)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Setup errors also report 0, so the consumer is called on success, on failure and
            // here.
            consumer.invoke(0)
        }
    }
}
