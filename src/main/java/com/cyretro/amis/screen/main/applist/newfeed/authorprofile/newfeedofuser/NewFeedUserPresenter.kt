/*
 * Loads one user's posts page by page and runs actions on them (like, delete, check saved or
 * editable, unsave, vote, list voters, close a poll), sending each request through model.async
 * with a NewFeedAPIClient call. Results go back to the view callbacks, or to a consumer lambda in
 * checkActionWithPost. Paging is keyed on publish dates: each page returned to the view carries
 * the publish date of its last post, and getListNewsFeed takes that date back as publishedDate for
 * the next page. A successful delete posts RefreshListData on the default EventBus. commentModel
 * is assigned only in createModel, so getEmotionGroup relies on createModel having run first.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.applist.ActionWithPost
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class NewFeedUserPresenter(view: INewFeedUserContract.INewFeedUserView, disposable: CompositeDisposable)
    : BasePresenter<INewFeedUserContract.INewFeedUserView, BaseModel>(view, disposable), INewFeedUserContract.INewFeedUserPresenter {

    /**
     * lateinit, assigned only in createModel; if getEmotionGroup runs before it, the access throws
     * and the catch there handles it.
     */
    private lateinit var commentModel: CommentModel

    /**
     * The presenter's model is a plain BaseModel; creating commentModel here is a side effect of
     * building it.
     */
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    /**
     * nhận dự liệu bài viết
     * @param listData: danh dách dữ liệu
     * @param isLoadMore: lấy thêm
     */
    private fun processDataNewsFeed(listData: ArrayList<PostEntity>?, isLoadMore: Boolean, adapterPosition: Int) {
        // A null or empty response still reaches the view, as an empty list.
        val listDataNewsFeed = arrayListOf<IBaseNewsFeedItem>()
        listData?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    item.setFeatureImage()
                    item.setImages()
                    // Set on every post returned for this screen before it is shown.
                    item.isShowPostAutoOption = true
                    listDataNewsFeed.add(item)
                }
            }

        }
        // hasMore is true only when at least three posts came back, and the cursor is the last
        // post's publishDate, or "" when there are none or it is null; e.g. 5 posts give true and
        // listData[4].publishDate, while 2 posts give false.
        view?.getListNewsFeedSuccess(listDataNewsFeed, isLoadMore, (listData != null) && listData.isNotEmpty() && listData.size >= 3, if (listData != null && listData.isNotEmpty()) listData[listData.size - 1].publishDate ?: "" else "", adapterPosition)
    }

    /**
     * Null postID becomes 0 and null authorID becomes "", and the consumer gets (isEdit, isSaved).
     */
    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (Boolean, Boolean) -> Unit) {
        try {
            view?.showDialogLoading()
            model?.async(this, NewFeedAPIClient.newInstance().checkActionWithPost(postID ?: 0, authorID ?: "", postType, isEditPost), object : ICallbackResponse<ActionWithPost> {
                override fun onSuccess(response: ActionWithPost?) {
                    try {
                        view?.hideDialogLoading()
                        // A null response or null flags count as false.
                        val isEdit = response?.isEdit == true
                        val isSaved = response?.isSaved == true
                        consumer(isEdit, isSaved)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        // A failure inside the success path, including one thrown by the consumer,
                        // ends with the consumer called with (false, false).
                        consumer(false, false)
                    }
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    consumer(false, false)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The server's reply is ignored, whether success or failure.
     */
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
     * publishedDate is the cursor from the previous page (see processDataNewsFeed); isLoadMore and
     * adapterPosition are passed back to the view unchanged.
     */
    override fun getListNewsFeed(publishedDate: String, isLoadMore: Boolean, userID: String, adapterPosition: Int) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getNewFeedUser(userID = userID, publishDate = publishedDate), object : ICallbackResponse<ArrayList<PostEntity>> {
                override fun onSuccess(response: ArrayList<PostEntity>?) {
                    processDataNewsFeed(response, isLoadMore, adapterPosition)
                }

                override fun onFail(error: String?) {
                    // A failed load-more returns an empty page with hasMore false, which ends
                    // paging, while a failed first load shows the error state.
                    if (isLoadMore)
                        view?.getListNewsFeedSuccess(arrayListOf(), isLoadMore, false, "", adapterPosition)
                    else view?.getListNewFeedError()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getEmotionGroup(activity: BaseActivity<*>) {
        try {
            // The empty callback means the fetched emotion group is not used here.
            commentModel.getEmotionGroup(activity, compositeDisposable) { }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null postID is sent as 0; unlike the other methods this call has no try/catch, and
     * failures are ignored.
     */
    override fun deletePost(postID: Int?) {
        model?.async(this, NewFeedAPIClient.newInstance().deletePost(postID ?: 0), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                // gửi event về màn newFeed để refreshList
                EventBus.getDefault().post(RefreshListData())
            }

            override fun onFail(error: String?) {
            }

        })
    }

    /**
     * Shows loading, rebuilds the current user's answers from the votes already marked in
     * pollDetail, and sends them all in one request.
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try {
            view?.showDialogLoading()
            // lấy thông tin người dùng để add poll vote
            val cacheUser = AppPreferences.getCacheUser()
            val cacheUserDetail = AppPreferences.getCacheUserDetail()
            val listPollAnswer = arrayListOf<PollAnswer>()
            var totalVote = 0
            // A null listOption throws here, and the catch at the end handles it.
            pollDetail.listOption!!.forEach {
                // The current user is matched to each option's voters by the cached userID.
                val userVote: ListVoted? = it.listVoted?.firstOrNull { listVoted -> listVoted.userID == cacheUser.userID }
                if (userVote != null) {
                    listPollAnswer.add(PollAnswer(postID = pollDetail.postID ?: 0, optionID = it.optionID ?: "", userID = cacheUser.userID ?: "",
                            fullName = cacheUser.fullName ?: "", oldOrgName = cacheUserDetail.organizationUnitID.toString(), oldOrgUnitName = cacheUserDetail.organizationUnitName,
                            positionName = cacheUserDetail.jobPositionName, tenantID = cacheUserDetail.tenantID))
                }
                // Counts every voter on every option, not only the current user, e.g. options with
                // 2 and 3 voters give totalVote 5.
                totalVote += it.listVoted?.size ?: 0
            }
            // When the user is in no option's voter list, one answer with the fixed optionID below
            // is added, so the request never carries an empty list.
            if (listPollAnswer.size == 0) {
                listPollAnswer.add(PollAnswer(postID = pollDetail.postID ?: 0, optionID = "00000000-0000-0000-0000-000000000000", userID = cacheUser.userID ?: "",
                        fullName = cacheUser.fullName ?: "", oldOrgName = cacheUserDetail.organizationUnitID.toString(), oldOrgUnitName = cacheUserDetail.organizationUnitName,
                        positionName = cacheUserDetail.jobPositionName, tenantID = cacheUserDetail.tenantID))
            }
            val param = AddSinglePollParam(pollDetail, listPollAnswer)
            model?.async(this, NewFeedAPIClient.newInstance().addPollAnswer(param), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    // totalVote is written into pollDetail only after the server accepts the vote,
                    // then the item at adapterPosition is refreshed.
                    pollDetail.totalVote = totalVote
                    view?.onVote(adapterPosition)
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    // A null error is shown as an empty message.
                    view?.showMessage(error ?: "")
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getPollAnswerByOptionID(optionId: String, description: String) {
        try {
            // The response list and the caller's description go to the view together; failures are
            // ignored.
            model?.async(this, NewFeedAPIClient.newInstance().getPollAnswerByOptionId(optionId, 5000), object : ICallbackResponse<ArrayList<PollAnswer>> {
                override fun onSuccess(response: ArrayList<PollAnswer>?) {
                    view?.onGetPollAnswerSuccess(response, description)
                }

                override fun onFail(error: String?) {

                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun closePoll(postID: Int?) {
        try {
            // Null postID becomes 0, and the result is ignored either way.
            model?.async(this, NewFeedAPIClient.newInstance().closePoll(postID ?: 0), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {

                }

                override fun onFail(error: String?) {

                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun unSavePost(postId: Int) {
        try {
            view?.showDialogLoading()
            // On success, the loading dialog is hidden and a localized confirmation is shown; on
            // failure, only the dialog is hidden.
            model?.async(this, NewFeedAPIClient.newInstance().unSavePost(postId), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    view?.hideDialogLoading()
                    view?.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
