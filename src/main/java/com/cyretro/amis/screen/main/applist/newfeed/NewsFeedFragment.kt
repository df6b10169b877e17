/*
 * Drives the feed list through NewsFeedAdapter, whose rows start with the create-post row.
 * initView registers with EventBus, builds the adapter and asks the presenter for the first page.
 * The presenter answers through getListNewsFeedSuccess or getListNewFeedError, which clear
 * isLoading and keep canLoadMore and the lastModifiedDate cursor for the scroll listener's next
 * request. Pull-down, pinning and the subscribed events all reload through ReloadFeedCallback. Row
 * clicks come in through itemListener, which opens post details, option sheets and other screens.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.CreatePostNewsFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.EPinPostNewFeedType
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.events.EventReselectTab
import com.cyretro.amis.events.InsertPostSuccessEvent
import com.cyretro.amis.screen.main.ETabSelect
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.amis.screen.main.applist.newfeed.news.NewsContainerFragment
import com.cyretro.amis.screen.main.applist.newfeed.pinpost.SelectDateTimePinPostFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.amis.screen.main.applist.savedpost.SavedPostActivity
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.downloader.PRDownloader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData

/**
 * The news feed tab: the create-post box and the posts, newest first, paged by the modified date of
 * the last post; pulling down reloads. A post opens in PostDetailActivity, whose changes come back
 * through EventRefreshItemPost. MISACommon.setFirebaseCurrentScreen reports it under its own label.
 */
class NewsFeedFragment : BaseFragment<NewsFeedPresenter>(), INewFeedContract.INewFeedView {
    /**
     * Set in initView. Reading it earlier, for example through getListData, throws because it is
     * lateinit.
     */
    lateinit var adapter: NewsFeedAdapter
    /**
     * Set only from the presenter's answer. It stays false until the first page arrives, so
     * scrolling asks for nothing before then.
     */
    var canLoadMore = false
    /**
     * Set before each request and cleared by both the success and the error answer.
     */
    private var isLoading = false
    /**
     * The cursor for the next page, taken from the last answer. The first request sends it empty.
     */
    private var lastModifiedDate = ""

    override fun getLayoutId(): Int = R.layout.fragment_news_feed

    override fun getPresenter(): NewsFeedPresenter = NewsFeedPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // Guards against a second registration when the view is rebuilt. The @Subscribe methods
        // below only receive events after this.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        adapter = NewsFeedAdapter(mActivity, itemListener) { startDownload(it) }
        // Until the first answer, the create-post row is the only row.
        adapter.setData(arrayListOf(CreatePostNewsFeedItemEntity()))
        val rvData = view.findViewById<RecyclerView>(R.id.rvData)
        val layoutManager = LinearLayoutManager(mActivity)
        rvData.layoutManager = layoutManager
        rvData.adapter = adapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for when the last row shows.
                if (canLoadMore && !isLoading && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    // Set at once so further scroll events during the request do nothing. For
                    // example, with 21 rows the last index is 20, and the request goes out when
                    // row 20 is visible.
                    isLoading = true
                    mPresenter.getListNewsFeed(lastModifiedDate, true, false, -1)
                }
            }
        })
        view.findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
            // The spinner is hidden straight away instead of waiting for the reload to finish.
            view.findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
            ReloadFeedCallback(this).invoke(true)
        }
        // company news by category; the posts the user saved; the groups
        view.findViewById<View>(R.id.tvNews).setOnClickListener { navigator.addFragment(R.id.frRoot, NewsContainerFragment()) }
        view.findViewById<View>(R.id.tvSavedPosts).setOnClickListener { navigator.startActivity(Intent(mActivity, SavedPostActivity::class.java)) }
        view.findViewById<View>(R.id.tvGroups).setOnClickListener { navigator.startActivity(Intent(mActivity, com.cyretro.amis.screen.main.applist.group.GroupActivity::class.java)) }
        isLoading = true
        // The first page starts from an empty cursor.
        mPresenter.getListNewsFeed("", false, false, -1)
    }

    override fun getListData(): ArrayList<IBaseNewsFeedItem> = adapter.data

    override fun getListNewsFeedSuccess(
        listData: ArrayList<IBaseNewsFeedItem>?,
        isLoadMore: Boolean,
        canLoadmore: Boolean,
        lastModifiedDate: String,
        isSwipe: Boolean
    ) {
        try {
            isLoading = false
            canLoadMore = canLoadmore
            // An empty date in an answer keeps the previous cursor, so the next load-more still
            // has one.
            if (lastModifiedDate.isNotEmpty()) this.lastModifiedDate = lastModifiedDate
            if (isLoadMore) {
                // New rows are announced as a range starting at the old size. For example, 21 rows
                // plus 10 new ones gives an insert of 10 at position 21.
                val start = adapter.data.size
                adapter.data.addAll(listData ?: arrayListOf())
                adapter.notifyItemRangeInserted(start, listData?.size ?: 0)
            } else {
                // A first load or a reload keeps the create-post box (and the birthdays) on top.
                val head = adapter.data.filter { it is CreatePostNewsFeedItemEntity || it is BirthdayNewFeedItemEntity }
                adapter.setData(ArrayList(head + (listData ?: arrayListOf())))
            }
            // Only post rows count here, so a feed with just the create-post and birthday rows
            // still shows the empty state.
            view?.findViewById<View>(R.id.lnNoData)?.visibility =
                if (adapter.data.none { it is PostEntity }) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListNewFeedError() {
        // The rows already shown stay as they are. canLoadMore is unchanged, so scrolling can try
        // the same cursor again.
        isLoading = false
        view?.findViewById<View>(R.id.lnNoData)?.visibility =
            if (adapter.data.none { it is PostEntity }) View.VISIBLE else View.GONE
    }

    override fun getListBirthdayDone(birthdayListItem: BirthdayNewFeedItemEntity?) {
        // the birthday row stands right under the create-post box; no birthdays today, no row
        val rows = ArrayList(adapter.data.filter { it !is BirthdayNewFeedItemEntity })
        // indexOfFirst gives -1 when there is no create-post row, so the birthday row then goes to
        // index 0.
        if (birthdayListItem != null) rows.add(rows.indexOfFirst { it is CreatePostNewsFeedItemEntity } + 1, birthdayListItem)
        // Any older birthday row was filtered out above, so repeated answers never stack two.
        adapter.setData(rows)
    }

    /**
     * Redraws only the row at the position the vote was sent with.
     */
    override fun onVote(adapterPosition: Int) {
        adapter.notifyItemChanged(adapterPosition)
    }

    override fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String) {
        // With no answers, no sheet is shown.
        if (listPollAnswer.isNullOrEmpty()) return
        VoteDetailBottomSheet(description, listPollAnswer).show(childFragmentManager)
    }

    override fun pinPostNewFeedSuccess(success: Boolean?) {
        // Only a true result reloads. False or null leaves the feed as it is.
        if (success == true) ReloadFeedCallback(this).invoke(true)
    }

    override fun onSuccessReportNewsfeedPost() {
        showMessage(getString(R.string.report_post_success))
    }

    /**
     * A post was written or changed: the feed is loaded again.
     */
    @Subscribe
    fun onInsertPost(event: InsertPostSuccessEvent) {
        ReloadFeedCallback(this).invoke(true)
    }

    /** A post was deleted (NewsFeedPresenter.deletePost asks the lists to reload). */
    @Subscribe
    fun onRefreshList(event: RefreshListData) {
        // Deletion reloads the whole feed rather than dropping one row.
        ReloadFeedCallback(this).invoke(true)
    }

    /** The feed tab tapped again while open (MainActivity): back to the top, loaded again. */
    @Subscribe
    fun onReselectTab(event: EventReselectTab) {
        // Reselect events for other tabs are ignored.
        if (event.typeTab != ETabSelect.NEWFEEDS) return
        view?.findViewById<RecyclerView>(R.id.rvData)?.scrollToPosition(0)
        // Scrolls before reloading so the refreshed top is what the user sees.
        ReloadFeedCallback(this).invoke(true)
    }

    /**
     * A post changed on its detail screen: the row shows the new copy, or goes when it was deleted.
     */
    @Subscribe
    fun onRefreshItemPost(event: EventRefreshItemPost) {
        try {
            // Only events addressed to this screen count. openPostDetail sends this same code as
            // NAVIGATE_FROM.
            if (event.screenCode != EScreenPushEvent.NEWS_FEED_FRAGMENT.code) return
            // Matched by postID among post rows only. A post that is no longer listed is ignored.
            val index = adapter.data.indexOfFirst { it is PostEntity && it.postID == event.postItem.postID }
            if (index < 0) return
            if (event.type == EItemPostChange.DELETE) {
                // Removing at the index lets the rows after it shift up by one.
                adapter.data.removeAt(index)
                adapter.notifyItemRemoved(index)
            } else {
                // Any change type other than DELETE replaces the row with the event's copy of the
                // post.
                adapter.data[index] = event.postItem
                adapter.notifyItemChanged(index)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each way into a post's detail screen goes through here, with the extras keyed by
     * PostDetailActivity's constants.
     */
    private fun openPostDetail(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean, isScrollToBottom: Boolean) {
        val intent = Intent(mActivity, PostDetailActivity::class.java)
        intent.putExtra(PostDetailActivity.IS_SHOW_KEY_BROAD, isShowKeyBroad)
        intent.putExtra(PostDetailActivity.POST_ITEM, postItem)
        intent.putExtra(PostDetailActivity.POSITION, position)
        intent.putExtra(PostDetailActivity.NEED_SCROLL_BOTTOM, isScrollToBottom)
        // A non-null groupID marks the post as belonging to a group.
        intent.putExtra(PostDetailActivity.INSIDE_GROUP, postItem.groupID != null)
        // The code onRefreshItemPost checks, so changes made on the detail screen come back to
        // this list.
        intent.putExtra(PostDetailActivity.NAVIGATE_FROM, EScreenPushEvent.NEWS_FEED_FRAGMENT.code)
        navigator.startActivity(intent)
    }

    /**
     * Created when the fragment is constructed, so it exists before initView hands it to the
     * adapter.
     */
    private val itemListener = object : NewsFeedAdapter.ItemListener {
        override fun onPostScopeClick(listOrg: List<String>?) {
            if (!listOrg.isNullOrEmpty()) OrganizationScopeListBottomSheet(ArrayList(listOrg)).show(childFragmentManager)
        }

        override fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean, isScrollToBottom: Boolean) {
            // On a post with locked comments, a message is shown instead of the detail screen.
            if (postItem.isLockComment == true) showMessage(getString(R.string.lock_comment))
            else openPostDetail(postItem, position, isShowKeyBroad, isScrollToBottom)
        }

        override fun onClickViewDetail(postItem: PostEntity, position: Int) {
            openPostDetail(postItem, position, false, false)
        }

        override fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean) {
            mPresenter.insertPostLike(postLikeEntity)
        }

        override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
            mPresenter.sendVote(pollDetail, adapterPosition)
        }

        override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
            ReactionBottomSheet(postLikes ?: arrayListOf()).show(childFragmentManager)
        }

        override fun onViewCountClick(viewCount: Int?, totalCount: Int) {
            // A total of 0 opens nothing. A null viewCount is shown as 0.
            if (totalCount > 0) ViewCountDetailBottomSheet.newInstance(viewCount ?: 0, totalCount).show(childFragmentManager)
        }

        override fun onClickCreatePost() {
            navigator.startActivity(Intent(mActivity, CreatePostActivity::class.java))
        }

        override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
            navigator.addFragment(R.id.frRoot, HashtagDetailFragment(newfeedHashtag))
        }

        override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {
            // Each option's image is turned into a full link. The viewer gets the position one
            // higher, so index 2 is passed as 3.
            val images = ArrayList(pollDetail?.listOption?.map { MISACommon.getLinkImage(mActivity, it.optionImage, -1) } ?: listOf())
            MISACommon.viewImage(mActivity, images, imagePosition + 1)
        }

        override fun onShowVoteDetail(optionId: String, description: String) {
            mPresenter.getPollAnswerByOptionID(optionId, description)
        }

        override fun onClickPostOption(postItem: PostEntity, position: Int) {
            // A post of a group is checked against the group's admins; any other one against its author.
            if (postItem.groupID == null) {
                // A null postType is sent as 0. The answer goes to ShowPostOptionsCallback with
                // the tapped post and its position.
                mPresenter.checkActionWithPost(postItem.postID, postItem.authorID, postItem.postType ?: 0, true,
                    ShowPostOptionsCallback(this@NewsFeedFragment, postItem, position))
            } else {
                // Group posts go through CheckPostActionCallback instead.
                mPresenter.checkActionWithAdminGroupPost(postItem.groupID, postItem.postID,
                    CheckPostActionCallback(this@NewsFeedFragment, postItem, position))
            }
        }

        override fun onClickViewUserInfo(postItem: PostEntity) {
            val intent = Intent(mActivity, AuthorProfileActivity::class.java)
            intent.putExtra(
                AuthorProfileActivity.USER_OBJECT,
                MISACommon.convertObjectToJson(UserInfoNewFeed(userID = postItem.authorID, fullName = postItem.authorName))
            )
            navigator.startActivity(intent)
        }
    }

    /**
     * The options of a post: edit, delete, close the poll, save or unsave, pin or unpin, share.
     */
    fun showPostOption(
        isInsideGroup: Boolean,
        isEdit: Boolean,
        postEntity: PostEntity,
        position: Int,
        isSaved: Boolean,
        isAdmin: Boolean
    ) {
        try {
            // The sheet offers options from the flags given. The picked option's ID chooses the
            // branch, and an ID with no branch does nothing.
            PostOptionBottomSheet(isInsideGroup, isEdit, isSaved, postEntity, isAdmin) {
                when (it.ID) {
                    EPostOption.EDIT.value -> {
                        val intent = Intent(mActivity, CreatePostActivity::class.java)
                        // The create-post screen reads the edit state and the post from these
                        // extras.
                        intent.putExtra("ENTITY_STATE", EntityState.EDIT)
                        intent.putExtra("POST_ENTITY", postEntity)
                        navigator.startActivity(intent)
                    }
                    EPostOption.DELETE.value -> {
                        // The confirmation text follows the post type: news, poll, or anything
                        // else as a status.
                        val message = when (postEntity.postType) {
                            PostType.TYPE_NEWS -> getString(R.string.confirm_delete_news)
                            PostType.TYPE_VOTE -> getString(R.string.confirm_delete_vote)
                            else -> getString(R.string.confirm_delete_status)
                        }
                        val dialog = DialogMessage.newInstance(null, message)
                        dialog.setOnClickAccept(DeletePostConfirm(this, postEntity))
                        // Each confirmation waits for accept. The delete, close-poll and unsave
                        // actions run only in their accept callbacks.
                        dialog.show(parentFragmentManager)
                    }
                    EPostOption.CLOSE_VOTE.value -> {
                        val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_close_vote))
                        dialog.setOnClickAccept(ClosePollConfirm(this, postEntity, position))
                        dialog.show(parentFragmentManager)
                    }
                    EPostOption.SHARE.value -> MISACommon.sharePost(mActivity, postEntity)
                    // Saving opens the folder picker for this post, with a null postID sent as 0.
                    EPostOption.SAVE_POST.value -> navigator.addFragment(
                        R.id.frRoot, SavedFolderFragment.newInstance(0, 0, postEntity.postID ?: 0, null)
                    )
                    EPostOption.UN_SAVE_POST.value -> {
                        val dialog = DialogMessage.newInstance("", getString(R.string.un_save_post_confirm))
                        dialog.setOnClickAccept(UnsavePostConfirm(this, postEntity))
                        dialog.show(parentFragmentManager)
                    }
                    EPostOption.PIN.value -> navigator.addFragment(
                        R.id.frRoot,
                        SelectDateTimePinPostFragment.newInstance(postEntity.postID) { pinned -> ReloadFeedCallback(this).invoke(pinned == true) }
                    )
                    // Unpinning sends no dates. pinPostNewFeedSuccess reloads the feed when it
                    // succeeds.
                    EPostOption.UN_PIN.value -> mPresenter.pinPostNewFeed(
                        PinPostNewFeedParam(null, null, postEntity.postID, EPinPostNewFeedType.UN_PIN.code)
                    )
                }
            }.show(childFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Downloads a tapped attachment of a post and opens it when done.
     */
    private fun startDownload(attachment: FileAttachment) {
        try {
            // The tenant code comes from preferences, with a fallback when none is stored.
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            // The link is built from the service base URL, the tenant code and the attachment id.
            val url = "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$tenantCode/31/${attachment.attachmentID}?temp=false"
            // The file is saved in the app's root folder, named by the attachment id.
            val request = PRDownloader.download(url, MISACommon.getRootDirPath(mActivity), attachment.attachmentID).build()
            // Cancelling in the progress dialog cancels this request.
            val dialogDownload = DialogDownloadFile({ request.cancel() })
            // The dialog appears when the download starts or resumes. FileDownloadListener gets
            // the dialog, this fragment and the attachment to handle the rest.
            request.setOnStartOrResumeListener { dialogDownload.show(parentFragmentManager) }
                .start(FileDownloadListener(dialogDownload, this, attachment))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
