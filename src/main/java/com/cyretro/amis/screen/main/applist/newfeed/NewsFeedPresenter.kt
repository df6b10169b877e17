/*
 * Presenter for the news feed screen: it turns view requests into calls on NewFeedAPIClient, run
 * through model?.async, and hands the results back to the view. A feed load goes from
 * getListNewsFeed to processDataNewsFeed, which filters and prepares posts, removes ones the view
 * already lists, reports them to the view and then, on first-page loads, asks for today's
 * birthdays. Each other method sends one request for one post action: poll answers and votes,
 * closing polls, deleting, reporting, pinning, liking, unsaving and permission checks. Several of
 * them bracket the request with showDialogLoading and hideDialogLoading. commentModel is created
 * in createModel and used only by getEmotionGroup.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.data.entities.AdminGroupWithPostEntity
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeBirthdayFilterEnum
import com.cyretro.amis.data.entities.applist.ActionWithPost
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.report.ReportPostEntity
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class NewsFeedPresenter(
    view: INewFeedContract.INewFeedView,
    disposable: CompositeDisposable
) : BasePresenter<INewFeedContract.INewFeedView, BaseModel>(view, disposable),
    INewFeedContract.INewFeedPresenter {

    /**
     * Assigned only in createModel. Reading it before then throws, and getEmotionGroup's catch
     * would pass that exception to MISACommon.handleException.
     */
    private lateinit var commentModel: CommentModel
    /**
     * Holds the last sub-code reported through onHandleSubCode during a feed load. It is null
     * until one arrives and is never cleared here.
     */
    var subCode: Int? = null

    /**
     * Called from processDataNewsFeed after every first-page or swipe load. The result is
     * delivered to BirthdayListCallback, which receives this presenter.
     */
    override fun getBirthdayList() {
        // today's birthdays, shown as a row under the create-post box
        model?.async(this, NewFeedAPIClient.newInstance().loadBirthDay(TimeBirthdayFilterEnum.TODAY.code), BirthdayListCallback(this))
    }

    /**
     * Builds the list for the view from one server page. A null or empty page yields an empty
     * list, a false third argument and an empty date, yet is still reported as a success.
     */
    private fun processDataNewsFeed(
        listData: ArrayList<PostEntity>?,
        isLoadMore: Boolean,
        isSwipe: Boolean
    ) {
        val listNews = arrayListOf<IBaseNewsFeedItem>()
        listData?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    // Non-status posts are always kept. Status posts are kept only while their
                    // content length is below the limit, and null content counts as length 0.
                    if (it.postType == PostType.TYPE_STATUS) {
                        // Status posts with 100000 or more characters of content are skipped
                        if (it.content?.length ?: 0 < 100000) {
                            // Images are prepared only on posts that are kept, right before they
                            // are added.
                            it.setFeatureImage()
                            it.setImages()
                            listNews.add(it)
                        }
                    } else {
                        it.setFeatureImage()
                        it.setImages()
                        listNews.add(it)
                    }
                }
            }
        }
        // A swipe refresh skips de-duplication. Otherwise, for each item the view already holds,
        // removeIf drops any matching new post, so the cost grows with the size of both lists.
        if (!isSwipe) {
            // Drop posts that are already shown, except polls
            view.getListData().forEach { item ->
                listNews.removeIf { data -> isSameNewsFeedPost(item, data) }
            }
        }

        // The third argument is true when the server sent 3 or more posts, counted before
        // filtering: 5 sent with 4 dropped as duplicates still gives true. The fourth is the
        // modifiedDate of the last post sent, even if that post was filtered out, or "" when the
        // page or the date is null.
        view.getListNewsFeedSuccess(
            listNews,
            isLoadMore,
            listData.isNullOrEmpty().not() && (listData?.size ?: 0) >= 3,
            if (listData.isNullOrEmpty()) "" else listData?.get((listData?.size ?: 0) - 1)?.modifiedDate
                ?: "",
            isSwipe
        )
        // Load-more pages do not refetch birthdays. First loads and swipes do.
        if (isLoadMore.not()) {
            getBirthdayList()
        }
    }

    /**
     * modifiedDate goes to the request unchanged, and isAllowed becomes its loadPinPost flag.
     * Errors thrown while the request is being set up go to MISACommon.handleException.
     */
    override fun getListNewsFeed(
        modifiedDate: String,
        isLoadMore: Boolean,
        isSwipe: Boolean,
        adapterPosition: Int,
        isAllowed: Boolean
    ) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance()
                    .getListNewsFeed(modifiedDate, loadPinPost = isAllowed),
                object : ICallbackResponse<ArrayList<PostEntity>> {
                    override fun onHandleSubCode(subCode: Int) {
                        super.onHandleSubCode(subCode)
                        // Stored on the presenter after the default handling, so later code can
                        // read the sub-code from this load.
                        this@NewsFeedPresenter.subCode = subCode
                    }

                    override fun onFail(error: String?) {
                        // A failed load-more is reported as an empty success with a false third
                        // argument and an empty date. Only a failed first load or swipe reaches
                        // getListNewFeedError.
                        if (isLoadMore) {
                            view.getListNewsFeedSuccess(
                                arrayListOf(),
                                isLoadMore,
                                false,
                                "",
                                isSwipe
                            )
                        } else {
                            view.getListNewFeedError()
                        }
                    }

                    override fun onSuccess(response: ArrayList<PostEntity>?) {
                        processDataNewsFeed(response, isLoadMore, isSwipe)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    /**
     * Returns true only when both items are PostEntity objects with the same postID and the
     * incoming post is not TYPE_VOTE. Example: a shown status with ID 7 and a new status with ID 7
     * match, so the new one is removed. A new vote post with ID 7 does not match and stays in the
     * list.
     */
    private fun isSameNewsFeedPost(
        item: IBaseNewsFeedItem,
        data: IBaseNewsFeedItem
    ): Boolean {
        if (data is PostEntity && item is PostEntity) {

            if (data.postID == item.postID && data.postType != PostType.TYPE_VOTE) {
                return true
            }
        }
        return false
    }

    /**
     * Asks for the answers to one poll option with a fixed second argument of 5000. On success the
     * list, possibly null, goes to the view together with the caller's description. Nothing
     * reaches the view on failure.
     */
    override fun getPollAnswerByOptionID(optionId: String, description: String) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getPollAnswerByOptionId(optionId, 5000),
                object : ICallbackResponse<ArrayList<PollAnswer>> {
                    override fun onSuccess(response: ArrayList<PollAnswer>?) {
                        view.onGetPollAnswerSuccess(response, description)
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null postID is sent as 0. Neither outcome updates the view.
     */
    override fun closePoll(postID: Int?) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().closePoll(postID ?: 0),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Requests feed info for the cached user's ID, or "" when that ID is null.
     */
    override fun getUserNewFeedInfo() {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getUserInfo(AppPreferences.cacheUser.userID ?: ""),
                object : ICallbackResponse<UserInfoNewFeed> {
                    override fun onSuccess(response: UserInfoNewFeed?) {
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Unlike the other requests, success is not reported to the view directly: a RefreshListData
     * event is posted on the default EventBus. Failure shows the error text, or "" when it is
     * null.
     */
    override fun deletePost(postID: Int?) {
        model?.async(
            this,
            NewFeedAPIClient.newInstance().deletePost(postID ?: 0),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    EventBus.getDefault().post(RefreshListData())
                }

                override fun onFail(error: String?) {
                    view.showMessage(error ?: "")
                }
            }
        )
    }

    /**
     * The loading dialog is shown before the request and hidden in both callbacks. consumer is
     * called exactly once per response with (isEdit, isSaved). It gets (false, false) on failure,
     * and also when handling the response throws.
     */
    override fun checkActionWithPost(
        postID: Int?,
        authorID: String?,
        postType: Int,
        isEditPost: Boolean,
        consumer: (Boolean, Boolean) -> Unit
    ) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                NewFeedAPIClient.newInstance().checkActionWithPost(
                    postID ?: 0,
                    authorID ?: "",
                    postType,
                    isEditPost
                ),
                object : ICallbackResponse<ActionWithPost> {
                    override fun onSuccess(response: ActionWithPost?) {
                        try {
                            view.hideDialogLoading()
                            // Comparing with true maps a null response or a null field to false.
                            val isEdit: Boolean = response?.isEdit == true
                            val isSaved: Boolean = response?.isSaved == true
                            consumer(isEdit, isSaved)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            consumer(false, false)
                        }
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer(false, false)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * consumer receives actionAvailable, or null when the response is null. It is not called at
     * all on failure.
     */
    override fun checkActionWithAdminGroupPost(
        groupID: Int?,
        postID: Int?,
        consumer: (Int?) -> Unit
    ) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().checkActionAdminGroupPost(groupID, postID),

                object : ICallbackResponse<AdminGroupWithPostEntity> {
                    override fun onSuccess(response: AdminGroupWithPostEntity?) {
                        consumer(response?.actionAvailable)
                    }

                    override fun onFail(error: String?) {
                    }
                }

            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Delegates to commentModel with the presenter's compositeDisposable and an empty callback, so
     * nothing is passed back to the view here.
     */
    override fun getEmotionGroup(activity: BaseActivity<*>) {
        try {
            commentModel.getEmotionGroup(
                activity, compositeDisposable, { }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Success notifies the view through onSuccessReportNewsfeedPost. Failure shows the error text,
     * or "" when it is null.
     */
    override fun saveReportNewsfeedPost(reportPostEntity: ReportPostEntity?) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().saveNewsfeedReportPost(reportPostEntity),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        view.onSuccessReportNewsfeedPost()
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(error ?: "")
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun pinPostNewFeed(param: PinPostNewFeedParam) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().pinPostNewFeed(param),
                object : ICallbackResponse<Boolean> {
                    // Here the dialog is shown from onStart rather than before the call, so it
                    // appears only once the request actually starts.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        view.hideDialogLoading()
                        // The Boolean result, which may be null, is passed to the view unchanged.
                        view.pinPostNewFeedSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The like is sent with no view feedback on either outcome.
     */
    override fun insertPostLike(body: PostLikeEntity) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().insertPostLike(body),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun unSavePost(postId: Int) {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                NewFeedAPIClient.newInstance().unSavePost(postId),
                object : ICallbackResponse<String> {
                    override fun onSuccess(response: String?) {
                        view.hideDialogLoading()
                        // The success text comes from the application's string resources through
                        // AMISApplication.mInstance, not from the response.
                        view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Rebuilds the current user's full selection from pollDetail and sends it in one request. Each
     * option whose listVoted contains the cached user's ID adds one PollAnswer. Example: if the
     * user appears under options A and C, two answers are sent.
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try {
            view.showDialogLoading()
            val user = AppPreferences.cacheUser
            val info = AppPreferences.cacheUserDetail
            val listAnswer = arrayListOf<PollAnswer>()
            var count = 0
            // listOption is asserted non-null, so a null list throws and lands in the outer catch.
            pollDetail.listOption!!.forEach {
                var flag = false
                it.listVoted?.forEach { it1 ->
                    if (it1.userID == user.userID) {
                        flag = true
                        // This label returns from the inner lambda only, so it skips to the next
                        // voter rather than leaving the option loop. flag is already true by then.
                        return@forEach
                    }
                }
                if (flag) {
                    listAnswer.add(
                        PollAnswer(
                            pollDetail.postID ?: 0,
                            it.optionID ?: "",
                            user.userID ?: "",
                            user.fullName ?: "",
                            info.organizationUnitID.toString(),
                            info.organizationUnitName,
                            info.jobPositionName,
                            info.tenantID
                        )
                    )
                }
                count += it.listVoted?.size ?: 0
            }
            // When the user appears under no option, one answer with a fixed option ID is sent
            // instead, so the request always carries at least one answer.
            if (listAnswer.size == 0) {
                listAnswer.add(
                    PollAnswer(
                        pollDetail.postID ?: 0,
                        "00000000-0000-0000-0000-000000000000",
                        user.userID ?: "",
                        user.fullName ?: "",
                        info.organizationUnitID.toString(),
                        info.organizationUnitName,
                        info.jobPositionName,
                        info.tenantID
                    )
                )
            }
            // Pairs the poll detail with the answers built above into the single request body.
            val param = AddSinglePollParam(pollDetail, listAnswer)

            model?.async(
                this,
                NewFeedAPIClient.newInstance().addPollAnswer(param),
                object : ICallbackResponse<Any> {
                    // Success only closes the dialog. The view is not told to change the poll
                    // here.
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.showMessage(error ?: "")
                    }
                }
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
