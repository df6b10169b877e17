/*
 * Shows one user's posts as a paged news feed and handles what the reader can do with each post.
 * When the fragment starts, initView registers it with EventBus, builds the list and asks
 * NewFeedUserPresenter for the first page. Each page comes back through getListNewsFeedSuccess or
 * getListNewFeedError, which update the paging state: canLoadMore, isProcessingLoadMore and the
 * lastModifiedDate cursor. The scroll listener reads that state to fetch the next page. Clicks on
 * a post go through itemFeedListener, which either changes the adapter's data in place or opens a
 * detail screen, a bottom sheet or a dialog. EventBus events reload the list or replace a single
 * post.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.InsertPostSuccessEvent
import com.cyretro.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.VoteDetailBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_new_feed_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the view side of INewFeedUserContract, and mPresenter is created through
 * getPresenter.
 */
class NewFeedUserFragment : BaseFragment<NewFeedUserPresenter>(), INewFeedUserContract.INewFeedUserView {
    /**
     * Assigned in initRecyclerView, so every callback that touches it depends on initView having
     * run first.
     */
    lateinit var adapter: NewsFeedAdapter
    /**
     * Copied from the canLoadmore flag of each successful response and cleared on refresh, on
     * error and on a new post, so the scroll listener cannot ask for another page while a full
     * reload is pending.
     */
    private var canLoadMore = false
    /**
     * onScrolled fires many times per gesture, so this flag lets only one load-more request be in
     * flight; both response callbacks clear it.
     */
    private var isProcessingLoadMore = false
    /**
     * Its userID goes with every list request, or an empty string when user is null.
     */
    var user: UserInfoNewFeed? = null
    val fragmentList = ArrayList<BaseFragment<*>>()
    /**
     * Cursor sent with load-more requests. It starts as the current time in server format, is then
     * replaced by the value each response returns, and is reset to empty on error.
     */
    private var lastModifiedDate = ""
    /**
     * Optional callback from the creator; it runs only on pull-to-refresh.
     */
    private var mConsumer:(() -> Unit)? = null
    companion object {
        /**
         * Stores both values directly on the new instance's fields, and either one may be null.
         */
        fun newInstance(user: UserInfoNewFeed?, consumer: (() ->Unit)? ): NewFeedUserFragment {
            val fragment = NewFeedUserFragment()
            fragment.user = user
            fragment.mConsumer = consumer
            return fragment
        }
    }

    private fun initListener() {
        try {
            // Clears canLoadMore before reloading so that scroll events during the reload do not
            // fetch a next page with the old cursor; an empty date with false asks for the first
            // page.
            swSwipeRefreshLayout.setOnRefreshListener {
                canLoadMore = false
                mPresenter.getListNewsFeed("",false, user?.userID ?: "", -1)
                // Called right after the request is issued, without waiting for its result.
                mConsumer?.invoke()
            }
            tvTryAgain.setOnClickListener { v ->
                MISACommon.disableView(v)
                // Swaps the retry panel for the shimmer placeholder, which stays until a success
                // or error callback hides it.
                lnTryAgain.visibility = View.GONE
                sflShimmer.visibility = View.VISIBLE
                mPresenter.getListNewsFeed("",false, user?.userID ?: "", -1)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecyclerView() {
        try {
            // Until the first response arrives, the cursor is the moment the list was built.
            lastModifiedDate = DateTimeUtil.convertServerTime(Calendar.getInstance().time)

            val layoutManager = LinearLayoutManager(mActivity)
            rvData.layoutManager = layoutManager
            // The trailing lambda receives the attachment the user wants to download.
            adapter = NewsFeedAdapter(mActivity, itemFeedListener, false, { item ->
                try {
                    // Storage permission is checked at runtime only from API 23 up; below that it
                    // is granted at install time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val permissionCheck = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            startDownload(item)
                        } else {
                            ActivityCompat.requestPermissions(mActivity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
                            startDownload(item)
                        }
                    } else {
                        startDownload(item)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The next page is considered only when checkNetworkWithToast returns true for
                    // this scroll event.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val itemCount = layoutManager.itemCount
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        // Check if the user has scrolled near the bottom
                        if (!isProcessingLoadMore && itemCount <= lastVisibleItemPosition + 5 && canLoadMore) {
                            // Passing true makes the response append to the list instead of
                            // replacing it.
                            mPresenter.getListNewsFeed(lastModifiedDate, true, user?.userID ?: "", -1)
                            // Set after the request so that later scroll events are ignored until
                            // a callback resets it.
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
            // Requests the first page as soon as the list is ready.
            mPresenter.getListNewsFeed("",false, user?.userID ?: "", -1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Callbacks from NewsFeedAdapter. They index adapter.data by the position the adapter reports.
     */
    private val itemFeedListener = object : NewsFeedAdapter.ItemListener {
        override fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean) {
            try {
                // The safe cast yields null for items that are not posts; the local update is then
                // skipped, but the like is still sent.
                val postEntity = adapter.data[position] as? PostEntity
                // The local list and the row change only when isLikeClick is false; when it is
                // true, only the server call below runs.
                if (!isLikeClick) {
                    // A post without any reactions gets a new list that holds just this one.
                    if (postEntity?.postLikes.isNullOrEmpty()) {
                        postEntity?.postLikes = arrayListOf(postLikeEntity)
                    } else {
                        var data = false
                        // Matches by userID, so each user keeps at most one reaction; the first
                        // match is updated in place and marked as a like.
                        for (item in postEntity?.postLikes ?: arrayListOf()) {
                            if (item.userID == postLikeEntity.userID) {
                                item.likeType = postLikeEntity.likeType
                                item.isLike = true
                                data = true
                                break
                            }
                        }
                        // No earlier reaction from this user was found, so it is appended.
                        if (data.not()) {
                            postEntity?.postLikes?.add(postLikeEntity)
                        }
                    }
                    adapter.notifyItemChanged(position)
                }
                // Sent to the presenter in every branch, even when postEntity is null.
                mPresenter.insertPostLike(postLikeEntity)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
            // Pushes the hashtag detail screen into the frRoot container.
            navigator.addFragment(vn.com.cyretro.ml.amis.R.id.frRoot, HashtagDetailFragment(newfeedHashtag))
        }

        override fun onViewCountClick(integer: Int?, totalCount: Int) {
            // The bottom sheet opens only when there is at least one view; a null first argument
            // becomes 0.
            if (totalCount > 0) {
                ViewCountDetailBottomSheet.newInstance(integer ?: 0, totalCount).show(fragmentManager!!)
            }
        }

        override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {

        }

        override fun onClickComment(
            postItem: PostEntity,
            position: Int,
            isShowKeyBroad: Boolean,
            isScrollToBottom: Boolean
        ) {
            // A post with locked comments shows a message instead of opening the detail screen.
            if (postItem.isLockComment == true) {
                showMessage(getString(R.string.lock_comment))
            } else {
                // NAVIGATE_FROM carries the same screen code that onPostItemChange compares with
                // event.screenCode, and POSITION is the row index in this adapter.
                val intent = Intent(mActivity, PostDetailActivity::class.java)
                intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                intent.putExtra("POST_ITEM", postItem)
                intent.putExtra("POSITION", position)
                intent.putExtra(
                    "NAVIGATE_FROM",
                    EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code
                )
                intent.putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
                navigator.startActivity(intent)
            }
        }

        override fun onPostScopeClick(list: List<String>?) {
            try {
                if (!list.isNullOrEmpty()) {
                    // The sheet opens only while a fragment manager is attached and the list is
                    // non-empty.
                    fragmentManager?.let { OrganizationScopeListBottomSheet(list as ArrayList<String>).show(it) }
                }
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
            try {
                // Any exception thrown while handing the vote to the presenter is caught here.
                mPresenter.sendVote(pollDetail, adapterPosition)
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onClickViewDetail(postItem: PostEntity, position: Int) {
            val intent = Intent(mActivity, PostDetailActivity::class.java)
            // Same extras as onClickComment, except that the keyboard is always hidden and
            // NEED_SCROLL_BOTTOM is not set.
            intent.putExtra("IS_SHOW_KEY_BROAD", false)
            intent.putExtra("POST_ITEM", postItem)
            intent.putExtra("POSITION", position)
            intent.putExtra(
                "NAVIGATE_FROM",
                EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code
            )
            navigator.startActivity(intent)
        }

        override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
            // Shown in this fragment's child manager.
            ReactionBottomSheet(postLikes).show(childFragmentManager)
        }

        override fun onShowVoteDetail(optionId: String, description: String) {
            try {
                // The description is passed along with the option id and comes back as the title
                // of VoteDetailBottomSheet in onGetPollAnswerSuccess.
                mPresenter.getPollAnswerByOptionID(optionId, description)
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onClickPostOption(postItem: PostEntity, position: Int) {
            // Permissions are checked before the sheet opens; the consumer's isEdit and isSaved
            // decide which options the sheet offers, and a null postType is sent as 0.
            mPresenter.checkActionWithPost(
                postItem.postID,
                postItem.authorID,
                postItem.postType ?: 0,
                isEditPost = true,
                consumer = { isEdit, isSaved ->
                    showPostOption(isEdit, isSaved, postItem, position)
                }
            )
        }

        override fun onClickCreatePost() {
            // Creating a post is allowed if any one of the three insert permissions is held; only
            // when all three are missing is the message shown.
            if (!AMISApplication.mInstance.userNewFeedPermission.canInsertInnovation
                && !AMISApplication.mInstance.userNewFeedPermission.canInsertStatus
                && !AMISApplication.mInstance.userNewFeedPermission.canInsertPoll) {
                showMessage(getString(R.string.not_permission))
            } else {
                navigator.startActivity(Intent(mActivity, CreatePostActivity::class.java))
            }
        }
    }



    /**
     * Redraws the whole list once a delete has been confirmed.
     */
    private fun processDeleteItem(postItem: PostEntity, position: Int) {
        try {
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun sharePost(postItem: PostEntity) {
        // Sharing is handed entirely to MISACommon.sharePost.
        MISACommon.sharePost(mActivity, postItem)
    }

    /**
     * Chosen options are matched by option.ID against EPostOption values, and an ID that matches
     * no branch does nothing.
     */
    private fun showPostOption(
        isEdit: Boolean, isSaved: Boolean,
        postItem: PostEntity,
        position: Int,
    ) {
        try {
            PostOptionBottomSheet(
                false,
                isEdit,
                isSaved,
                postItem,
                selectItemConsumer = { option ->
                    when (option.ID) {
                        EPostOption.SAVE_POST.value -> {
                            // Opens the saved-folder screen in the container, with the post id or
                            // 0 when it is null.
                            mActivity.navigator.addFragment(
                                vn.com.cyretro.ml.amis.R.id.container,
                                SavedFolderFragment.newInstance(0, 0, postItem.postID ?: 0, null)
                            )
                        }
                        EPostOption.UN_SAVE_POST.value -> {
                            // Unsaving asks for confirmation, and unSavePost runs only if the user
                            // accepts; the row itself is not redrawn here.
                            val confirmDeleteDialog = DialogMessage.newInstance(
                                "",
                                getString(R.string.un_save_post_confirm)
                            )
                            confirmDeleteDialog.setOnClickAccept(object :
                                DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    mPresenter.unSavePost(postItem.postID ?: 0)
                                }
                            })
                            confirmDeleteDialog.show(parentFragmentManager)

                        }
                        EPostOption.DELETE.value -> {
                            try {
                                // A postType of 1 picks the news wording; any other value, null
                                // included, picks the status wording.
                                val mess: String = if (postItem.postType == 1) {
                                    getString(R.string.confirm_delete_news)
                                } else {
                                    getString(R.string.confirm_delete_status)
                                }
                                val confirmDeleteDialog = DialogMessage.newInstance(null, mess)
                                confirmDeleteDialog.setOnClickAccept(object :
                                    DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        // The delete request is sent and the list is redrawn right
                                        // away, without waiting for the server's answer.
                                        mPresenter.deletePost(postItem.postID)
                                        processDeleteItem(postItem, position)
                                    }
                                })
                                confirmDeleteDialog.show(childFragmentManager)
                            } catch (ex: java.lang.Exception) {
                                MISACommon.handleException(ex)
                            }
                        }
                        EPostOption.EDIT.value -> {
                            try {
                                // Edit rights are checked again at the moment of choice instead of
                                // trusting the isEdit shown when the sheet opened; the saved flag
                                // is ignored.
                                mPresenter.checkActionWithPost(
                                    postItem.postID,
                                    postItem.authorID,
                                    postItem.postType ?: 0,
                                    isEditPost = true,
                                    consumer = { isEdit, _ ->
                                        if (isEdit) {
                                            // CreatePostActivity gets the EDIT state and the post
                                            // to edit.
                                            val intent =
                                                Intent(mActivity, CreatePostActivity::class.java)
                                            intent.putExtra(
                                                "ENTITY_STATE",
                                                EntityState.EDIT
                                            )
                                            intent.putExtra(
                                                "POST_ENTITY",
                                                postItem
                                            )
                                            navigator.startActivity(intent)
                                        } else {
                                            showMessage(getString(R.string.cant_edit_post))
                                        }
                                    }
                                )
                            } catch (ex: java.lang.Exception) {
                                MISACommon.handleException(ex)
                            }
                        }
                        EPostOption.VOTE_HISTORY.value -> {
                        }
                        EPostOption.CLOSE_VOTE.value -> {
                            try {
                                val confirmDeleteDialog = DialogMessage.newInstance(
                                    null,
                                    getString(R.string.confirm_close_vote)
                                )
                                confirmDeleteDialog.setOnClickAccept(object :
                                    DialogMessage.OnClickAccept {
                                    override fun onClickAccept() {
                                        // The poll is marked inactive locally right after the
                                        // request is sent, so the row shows it as closed before
                                        // the server answers.
                                        mPresenter.closePoll(postItem.postID)
                                        postItem.inActive = true
                                        adapter.notifyItemChanged(position)
                                    }
                                })
                                confirmDeleteDialog.show(childFragmentManager)
                            } catch (ex: java.lang.Exception) {
                                MISACommon.handleException(ex)
                            }

                        }
                        EPostOption.SHARE.value -> {
                            // Share needs no confirmation.
                            sharePost(postItem)
                        }
                    }
                }).show(
                childFragmentManager,
                PostOptionBottomSheet::class.java.simpleName
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun startDownload(item: FileAttachment) {
        try {
            // The tenant code comes from preferences, with a default when it is absent.
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            // The URL is built from the service base URL, the tenant code and the attachment id;
            // the file is saved in the root directory under the attachment id as its name.
            PRDownloader.download(
                ServiceRetrofit.baseUrl + "/APIS/NewsfeedMobileAPI/api/download/file/" + tenantCode + "/31/" + item.attachmentID + "?temp=false",
                MISACommon.getRootDirPath(mActivity), item.attachmentID
            )
                .build()
                .setOnStartOrResumeListener { showDialogLoading() }
                .setOnPauseListener {}
                .setOnCancelListener {}
                .setOnProgressListener {}
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        // Rebuilds the saved path from the same directory and name given to the
                        // download and opens it with a view intent.
                        val filePath = File(MISACommon.getRootDirPath(mActivity) + "/" + item.attachmentID)
                        val intent = MISACommon.getIntentViewFile(mActivity, filePath)
                        startActivity(intent)
                    }

                    override fun onError(error: com.downloader.Error) {
                        // On failure only the loading dialog is closed.
                        hideDialogLoading()

                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Resets paging fully: no more load-more, an empty cursor and the retry panel shown, so only a
     * full reload can continue.
     */
    override fun getListNewFeedError() {
        try {
            lnTryAgain.visibility = View.VISIBLE
            swSwipeRefreshLayout.isRefreshing = false
            isProcessingLoadMore = false
            sflShimmer.visibility = View.GONE
            canLoadMore = false
            lastModifiedDate = ""
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getListNewsFeedSuccess(
        listData: ArrayList<IBaseNewsFeedItem>?,
        isLoadMore: Boolean,
        canLoadmore: Boolean,
        lastModifiedDate: String,
        adapterPosition: Int
    ) {
        try {
            sflShimmer.visibility = View.GONE
            swSwipeRefreshLayout.isRefreshing = false
            // Cleared before the data is handled so that scrolling can fetch again once this page
            // is shown.
            isProcessingLoadMore = false
            if (!listData.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                if (isLoadMore) {
                    // Appends and notifies only the new range: 20 existing items plus 10 new give
                    // a size of 30, so the insert starts at 20 with a count of 10.
                    adapter.data.addAll(listData)
                    adapter.notifyItemRangeInserted(adapter.data.size - listData.size, listData.size)
                } else {
                    // A first-page load empties the adapter, refills it and redraws everything.
                    adapter.setData(arrayListOf())
                    adapter.data.addAll(listData)
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty load-more page leaves the list as it is; the no-data panel shows only
                // for an empty first page.
                if (!isLoadMore) {
                    lnNoData.visibility = View.VISIBLE
                }
            }
            // Flag and cursor are taken even when the page is empty; the parameter shadows the
            // field, which is why this is needed.
            canLoadMore = canLoadmore
            this.lastModifiedDate = lastModifiedDate
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView(view: View) {
        try {
            // EventBus throws if the same subscriber registers twice, so registration is guarded;
            // onDestroy undoes it.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // The recycler view is built first so that adapter exists before the listeners or any
            // response can use it.
            initRecyclerView()
            initListener()

            mPresenter.getEmotionGroup(mActivity)
            mPresenter.getListNewsFeed("", false, user?.userID ?: "", -1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        // Balances the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A newly inserted post stops load-more and reloads the first page so the post appears.
     */
    @Subscribe
    fun onEvent(event: InsertPostSuccessEvent) {
        try {
            canLoadMore = false
            mPresenter.getListNewsFeed("",false, user?.userID ?: "", -1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String) {
        if (!listPollAnswer.isNullOrEmpty()) {
            // The sheet opens only when there are answers to list.
            VoteDetailBottomSheet(description, listPollAnswer).show(parentFragmentManager)
        }
    }

    @Subscribe
    fun onPostItemChange(event: EventRefreshItemPost) {
        try {
            when (event.type) {
                EItemPostChange.EDIT -> {
                    // Only edits sent from this screen with an index inside the list are applied;
                    // the post is replaced in place and its row redrawn.
                    if (event.screenCode == EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code && event.position < adapter.itemCount) {
                        adapter.data[event.position] = event.postItem
                        adapter.notifyItemChanged(event.position)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onVote(adapterPosition: Int) {
        try {
            // Redraws the voted row only if its index is still inside the list.
            if (adapterPosition < adapter.itemCount) {
                adapter.notifyItemChanged(adapterPosition)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): NewFeedUserPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return NewFeedUserPresenter(this, CompositeDisposable())
    }

    /**
     * Reloads the first page; unlike InsertPostSuccessEvent, canLoadMore is left as it was.
     */
    @Subscribe
    fun onEvent(event: RefreshListData) {
        try {
            mPresenter.getListNewsFeed("",false, user?.userID ?: "", -1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_feed_user
    }
}
