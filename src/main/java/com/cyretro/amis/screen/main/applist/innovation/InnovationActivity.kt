/*
 * Shows a scrolling list of posts for one post type, innovation or vote, chosen by an intent
 * extra, and handles every action a user can take on a post in that list. initView reads the
 * screen type, then initRecyclerView builds the adapter with its click callbacks, adds the
 * near-bottom scroll trigger for paging and asks the presenter for the first page. The presenter
 * answers through getListNewsFeedSuccess or getListNewFeedError. Those callbacks reset the paging
 * flags and save the server's cursor, which is passed back on the next load-more. EventBus events
 * either reload the list from scratch or replace one edited post at the position it was opened
 * from.
 */
package com.cyretro.amis.screen.main.applist.innovation

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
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
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.newfeed.search.SearchActivity
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_innovation.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class InnovationActivity : BaseActivity<InnovationPresenter>(), IInnovationContract.IInnovationView {
    /**
     * Assigned only in initRecyclerView, so any callback that touches it must run after initView
     * has gone through initRecyclerView.
     */
    lateinit var adapter: NewsFeedAdapter
    /**
     * Set from the server's answer on each successful load and cleared on error or
     * pull-to-refresh; the scroll listener asks for the next page only while it is true.
     */
    private var canLoadMore = false
    /**
     * Blocks repeat load-more requests while one is in flight. It is set just after a load-more
     * request is sent and cleared by both the success and the error callback.
     */
    private var isProcessingLoadMore = false
    /**
     * Paging cursor passed to the presenter on load-more; each successful response replaces it
     * with the value the server returns.
     */
    private var lastModifiedDate = ""
    var user: UserInfoNewFeed? = null
    val fragmentList = ArrayList<BaseFragment<*>>()


    /**
     * khoitao recyclervuew liwt
     */
    private fun initRecyclerView() {
        try {
            // Seeds the cursor with the current time in server format. The first request below
            // passes an empty string instead, and its success replaces this value.
            lastModifiedDate = DateTimeUtil.convertServerTime(Calendar.getInstance().time)

            val layoutManager = LinearLayoutManager(this)
            rvData.layoutManager = layoutManager

            adapter = NewsFeedAdapter(this, object : NewsFeedAdapter.ItemListener {
                // Opens the post detail screen with the keyboard hidden. The list position and
                // this screen's code go along so that a later edit event can find the row again in
                // onPostItemChange.
                override fun onClickViewDetail(postItem: PostEntity, position: Int) {
                    val intent = Intent(this@InnovationActivity, PostDetailActivity::class.java)
                    intent.putExtra("IS_SHOW_KEY_BROAD", false)
                    intent.putExtra("POST_ITEM", postItem)
                    intent.putExtra("POSITION", position)
                    intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
                    navigator.startActivity(intent)
                }

                // Builds a minimal user object from the post's author ID and name and passes it to
                // the profile screen as JSON.
                override fun onClickViewUserInfo(postItem: PostEntity) {
                    val intent = Intent(this@InnovationActivity, AuthorProfileActivity::class.java)
                    intent.putExtra(
                        AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(
                            UserInfoNewFeed(userID = postItem.authorID, authorName = postItem.authorName)
                        )
                    )
                    navigator.startActivity(intent)
                }

                override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
                    // Adds the hashtag detail fragment into the container view, using the
                    // container ID from the other R class that is referenced here.
                    navigator.addFragment(
                        vn.com.cyretro.ml.amis.R.id.container, fragment = HashtagDetailFragment(newfeedHashtag)
                    )
                }

                override fun onPostScopeClick(list: List<String>?) {
                    try {
                        // An empty or null scope list opens nothing. Any exception from the cast
                        // or from showing the sheet goes to the shared handler.
                        if (!list.isNullOrEmpty()) {

                            val organizationScopeListBottomSheet =
                                OrganizationScopeListBottomSheet(list as ArrayList<String>)
                            organizationScopeListBottomSheet.show(supportFragmentManager)
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {
                }

                override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {

                }


                override fun onLikeOrDislike(
                    postLikeEntity: PostLikeEntity,
                    position: Int,
                    isLikeClick: Boolean,
                    isDislike: Boolean
                ) {
                    try {
                        // A list item that is not a PostEntity gives null here, so every safe call
                        // below does nothing for it, though the like is still sent to the
                        // presenter.
                        val postItem = adapter.data[position] as? PostEntity
                        // The local list is updated right away only when isLikeClick is false. In
                        // every case the presenter is then asked to store the like.
                        if (!isLikeClick) {
                            // True when the post has no likes at all or when no existing like has
                            // this user's ID. For example, likes from users 4 and 7 and an
                            // incoming like from user 9 give true.
                            val isCurrentUserReacted =
                                postItem?.postLikes.isNullOrEmpty() || !postItem?.postLikes?.any {
                                    it.userID == postLikeEntity.userID
                                }!!
                            // Three cases. With no likes yet, a new list is created holding only
                            // this like. If this user is not in the list, the like is appended.
                            // Otherwise the user's existing entry gets the new likeType and is
                            // marked as a like, so a user never gets a second entry.
                            if (postItem?.postLikes.isNullOrEmpty()) {
                                postItem?.postLikes = arrayListOf(postLikeEntity)
                            } else if (isCurrentUserReacted) {
                                postItem?.postLikes?.add(postLikeEntity)
                            } else {
                                postItem?.postLikes?.firstOrNull { postLike ->
                                    postLike.userID == postLikeEntity.userID
                                }?.let { postLike ->
                                    postLike.likeType = postLikeEntity.likeType
                                    postLike.isLike = true
                                }
                            }
                            adapter.notifyItemChanged(position)
                        }
                        mPresenter.insertPostLike(postLikeEntity)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onClickPostOption(postItem: PostEntity, position: Int) {
                    // The presenter works out whether the current user may edit this post and
                    // whether it is saved, then calls back into showPostOption. A null postType is
                    // sent as 0.
                    mPresenter.checkActionWithPost(
                        postItem.postID,
                        postItem.authorID,
                        postItem.postType ?: 0,
                        true
                    ) { isEdit, isSaved -> showPostOption(isEdit, isSaved, postItem, position) }
                }

                override fun onClickComment(
                    postItem: PostEntity,
                    position: Int,
                    isShowKeyBroad: Boolean,
                    isScrollToBottom: Boolean
                ) {
                    // Posts with locked comments only show a message. Otherwise the detail screen
                    // opens with the caller's keyboard and scroll-to-bottom flags.
                    if (postItem.isLockComment == true) {
                        showMessage(getString(R.string.lock_comment))
                    } else {
                        val intent = Intent(this@InnovationActivity, PostDetailActivity::class.java)

                        intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                        intent.putExtra("POST_ITEM", postItem)
                        intent.putExtra("POSITION", position)
                        intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
                        intent.putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
                        navigator.startActivity(intent)
                    }
                }

                override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
                    val reactionBottomSheet = ReactionBottomSheet(postLikes)
                    reactionBottomSheet.show(supportFragmentManager)
                }

                override fun onClickCreatePost() {
                    // Post creation is blocked only when the user may create none of the three
                    // kinds: innovation, status and poll. Any one of these permissions is enough
                    // to open the create screen.
                    if (!AMISApplication.mInstance.userNewFeedPermission.canInsertInnovation
                        && !AMISApplication.mInstance.userNewFeedPermission.canInsertStatus
                        && !AMISApplication.mInstance.userNewFeedPermission.canInsertPoll
                    ) {
                        showMessage(getString(R.string.not_permission))
                    } else {
                        navigator.startActivity(Intent(this@InnovationActivity, CreatePostActivity::class.java))
                    }
                }

                override fun onViewCountClick(integer: Int?, totalCount: Int) {
                    // A total of zero opens nothing. A null first value is sent to the sheet as 0.
                    if (totalCount > 0) {
                        val viewCountDetailBottomSheet = ViewCountDetailBottomSheet.newInstance(integer ?: 0, totalCount)
                        viewCountDetailBottomSheet.show(supportFragmentManager)
                    }
                }
            }) { item ->
                try {
                    // Runs when a file attachment is tapped. From API 23 the write-storage
                    // permission is checked at run time; older versions grant it at install, so
                    // they download at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // Permission is already granted, so the download starts straight away.
                            startDownload(item)

                        } else {
                            //permission is not enabled
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 1000
                            )

                            startDownload(item)

                        }

                    } else { //permission is automatically granted on sdk<23 upon installation
                        startDownload(item)
                    }
                } catch (ex: Exception) {
                    // Errors here are only printed, not passed to the shared handler.
                    ex.printStackTrace()
                }
            }
            // The adapter is attached before the scroll listener is added and before the first
            // request, so the first response has a list to fill.
            rvData.adapter = adapter

            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val itemCount = layoutManager.itemCount
                    val lastPositionVisible = layoutManager.findLastVisibleItemPosition()
                    //set state recyclerview is processing when load more data and data not end
                    if (!isProcessingLoadMore && itemCount <= lastPositionVisible + 5 && canLoadMore) {
                        // With no network the flag stays false, so the next scroll event tries
                        // again.
                        if (MISACommon.checkNetworkWithToast(this@InnovationActivity)) {
                            //loading more data
                            mPresenter.getListData(
                                lastModifiedDate,
                                true
                            )
                            //set processing load more after loadmore
                            isProcessingLoadMore = true
                        }
                    }
                }
            })

            // The first page is always requested with an empty cursor and as a non-load-more call,
            // so the success callback replaces the whole list.
            mPresenter.getListData("", false)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @param postItem : detail post
     * @param position : position post in recyclerview
     */
    private fun processDeleteItem(postItem: PostEntity, position: Int) {
        // The item is removed by reference, not by index, and the whole list is redrawn.
        try {
            adapter.data.remove(postItem)
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun sharePost(postItem: PostEntity) {
        MISACommon.sharePost(this, postItem)
    }

    /**
     * show bottomsheet option for post
     * @param isEdit => true if current logged-in user is author of post
     * @param isSaved => true if current post was saved
     * @param postItem : detail of post
     * @param position : position for notify change to list
     */
    private fun showPostOption(isEdit: Boolean, isSaved: Boolean, postItem: PostEntity, position: Int) {
        // Opens the option sheet for one post. Each option ID is matched to an action below, and
        // some actions ask for confirmation first.
        try {
            PostOptionBottomSheet(
                isInsideGroup = false,
                isEdit = isEdit,
                isSaved = isSaved,
                postItem = postItem,
                selectItemConsumer = { postOption ->
                    when (postOption.ID) {
                        EPostOption.SHARE.value -> {
                            sharePost(postItem)
                        }

                        EPostOption.EDIT.value -> {
                            //process option edit
                            try {
                                // A vote post that has at least one vote cannot be edited. Any
                                // other post, or a vote post with zero or null votes, opens the
                                // create screen in edit mode with the post attached.
                                var isCanEdit = true

                                //if is vote and has any user vote => cannot edit
                                if (postItem.postType == PostType.TYPE_VOTE && (postItem.pollDetail?.totalVote
                                        ?: 0) > 0
                                ) {
                                    showMessage(getString(R.string.vote_not_editable))
                                    isCanEdit = false
                                }
                                if (isCanEdit) {
                                    //enable edit post
                                    //navigate to edit post
                                    val intent = Intent(this@InnovationActivity, CreatePostActivity::class.java)
                                    intent.putExtra("ENTITY_STATE", EntityState.EDIT)
                                    intent.putExtra("POST_ENTITY", postItem)
                                    navigator.startActivity(intent)
                                }
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }

                        EPostOption.DELETE.value -> {
                            //delete post
                            try {
                                // postType 1 selects the delete-news wording; every other type
                                // gets the status wording.
                                val message = if (postItem.postType == 1) getString(R.string.confirm_delete_news)
                                else getString(R.string.confirm_delete_status)

                                val dlg = DialogMessage.newInstance(null, message)
                                dlg.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    // The delete request is sent, then the post is removed from
                                    // the list at once, without waiting for the server's reply.
                                    override fun onClickAccept() {
                                        //remove postItem out of list and notify
                                        mPresenter.deletePost(postItem.postID)
                                        processDeleteItem(postItem, position)
                                    }
                                })
                                dlg.show(supportFragmentManager)
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }


                        EPostOption.CLOSE_VOTE.value -> {
                            try {
                                val dlg = DialogMessage.newInstance(null, getString(R.string.confirm_close_vote))
                                dlg.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                    // The poll is marked inactive locally and its row is redrawn
                                    // right after the close request is sent.
                                    override fun onClickAccept() {
                                        mPresenter.closePoll(postItem.postID)
                                        postItem.inActive = true
                                        adapter.notifyItemChanged(position)
                                    }
                                })
                                dlg.show(supportFragmentManager)
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }


                        EPostOption.VOTE_HISTORY.value -> {
                        }

                        EPostOption.UN_SAVE_POST.value -> {
                            //call api for un save post

                            val dlg = DialogMessage.newInstance("", getString(R.string.un_save_post_confirm))
                            dlg.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // A null post ID is sent as 0.
                                    mPresenter.unSavePost(postItem.postID ?: 0)
                                }
                            })
                            dlg.show(supportFragmentManager)

                        }

                        // Saving does not call the server here. It opens the saved-folder fragment
                        // with this post's ID, or 0 if the ID is null.
                        EPostOption.SAVE_POST.value -> {
                            //navigate to saved folder screen
                            navigator.addFragment(
                                vn.com.cyretro.ml.amis.R.id.container,
                                fragment = SavedFolderFragment.newInstance(0, 0, postItem.postID ?: 0, null)
                            )
                        }
                    }

                }).show(
                supportFragmentManager,
                PostOptionBottomSheet::class.java.simpleName
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun startDownload(item: FileAttachment) {
        try {
            // The tenant code from preferences is part of the download URL, and the attachment ID
            // is both the last path segment and the saved file's name.
            val authodization = AppPreferences.getString("TENANT_CODE", "test")
            val url =
                ServiceRetrofit.baseUrl + "/APIS/NewsfeedMobileAPI/api/download/file/" + authodization + "/31/" + item.attachmentID + "?temp=false"
            // The file is saved under the app's root directory, named by its attachment ID. The
            // completion callback below rebuilds that same path to open the file.
            PRDownloader.download(
                url, MISACommon.getRootDirPath(
                    this
                ), item.attachmentID
            )
                .build()
                .setOnStartOrResumeListener {
                    // The loading dialog shown here is hidden both on completion and on error.
                    showDialogLoading()

                }
                .setOnPauseListener { }
                .setOnCancelListener { }
                .setOnProgressListener { }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        // The path is rebuilt the same way the download target was built, so the
                        // two must stay in sync.
                        val fileDownloaed =
                            File(MISACommon.getRootDirPath(this@InnovationActivity) + "/" + item.attachmentID)
                        val viewIntent = MISACommon.getIntentViewFile(
                            this@InnovationActivity,
                            fileDownloaed
                        )
                        // Hands the downloaded file to the view intent from the shared helper.
                        startActivity(viewIntent)
                    }

                    override fun onError(error: Error) {
                        // A failed download only hides the loading dialog; no message is shown.
                        hideDialogLoading()

                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    //presenter callback
    /**
     * show error layout when call api return fail
     */
    override fun getListNewFeedError() {
        try {
            // Shows the retry layout and hides the shimmer and refresh spinner. Clearing
            // canLoadMore stops the scroll listener from paging until a reload succeeds, and the
            // cursor is cleared as well.
            lnTryAgain.visibility = View.VISIBLE
            isProcessingLoadMore = false
            sflShimmer.visibility = View.GONE
            swSwipeRefreshLayout.isRefreshing = false
            canLoadMore = false
            lastModifiedDate = ""
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get list data success
     * @param listData : list post item
     * @param isLoadMore : status call api from load more (true -> insert data to sorting position, false -> reset data and notify adapter
     * @param canLoadmore : has more data or not
     * @param lastModifiedDate : time of data to load more
     */
    override fun getListNewsFeedSuccess(
        listData: ArrayList<IBaseNewsFeedItem>?, isLoadMore: Boolean, canLoadmore: Boolean,
        lastModifiedDate: String
    ) {
        try {
            // Loading indicators are cleared and the in-flight flag reset first, whatever the list
            // contains.
            sflShimmer.visibility = View.GONE
            swSwipeRefreshLayout.isRefreshing = false
            isProcessingLoadMore = false

            if (!listData.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                // Load-more appends and tells the adapter only about the new range. For example,
                // 20 rows plus 10 new gives size 30, so the insert starts at 30 - 10 = 20 with
                // count 10. A fresh load clears the list, refills it and redraws everything.
                if (isLoadMore) {
                    adapter.data.addAll(listData)
                    adapter.notifyItemRangeInserted(adapter.data.size - listData.size, listData.size)
                } else {
                    adapter.data.clear()
                    adapter.data.addAll(listData)
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty load-more leaves the current rows and the no-data layout as they are;
                // only an empty first page shows the no-data layout.
                if (!isLoadMore) {
                    //if data null and not load more data => show no data screen
                    lnNoData.visibility = View.VISIBLE
                }
            }
            // Paging state is updated even when the list is empty, so an empty last page with
            // canLoadmore false stops further requests.
            canLoadMore = canLoadmore
            this.lastModifiedDate = lastModifiedDate
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * set up refresh and click listeners
     */
    private fun initListener() {
        try {
            swSwipeRefreshLayout.setOnRefreshListener {
                // Paging is turned off first so that scrolling cannot send a load-more with the
                // old cursor while the first page reloads.
                canLoadMore = false
                mPresenter.getListData("", false)
            }
            tvTryAgain.setOnClickListener {
                MISACommon.disableView(it)
                //reset data and reload
                lnTryAgain.visibility = View.GONE
                sflShimmer.visibility = View.VISIBLE
                mPresenter.getListData("", false)
            }
            ivBack.setOnClickListener {
                finish()
            }
            ivSearch.setOnClickListener {
                MISACommon.disableView(it)
                //navigate to search screen
                val intent = Intent(this, SearchActivity::class.java)
                // The search screen gets a boolean extra whose key depends on whether this list
                // shows innovation or vote posts.
                val className =
                    if (mPresenter.screenType == PostType.TYPE_INNOVATION) "IS_FOCUS_ON_INNOVATION_TAB" else "IS_FOCUS_ON_VOTE_TAB"
                intent.putExtra(className, true)
                startActivity(intent)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    /**
     * read screen type from intent and set up the screen
     */
    override fun initView() {
        try {
            // Registers for the RefreshListData and EventRefreshItemPost events handled below.
            EventBus.getDefault().register(this)
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, stt)
            // A missing extra or a missing intent falls back to the innovation type. Any type
            // other than innovation or vote leaves the title as the layout sets it.
            val intentScreen: Int? = intent?.getIntExtra(SCREEN_TYPE, PostType.TYPE_INNOVATION)
            mPresenter.screenType = intentScreen ?: PostType.TYPE_INNOVATION
            if (mPresenter.screenType == PostType.TYPE_INNOVATION) tvTitle.text = getString(R.string.ideal)
            else if (mPresenter.screenType == PostType.TYPE_VOTE) tvTitle.text = getString(R.string.vote)

            // The screen type is set on the presenter before the list is built, and the list sends
            // the first data request. The listeners are set up after it.
            initRecyclerView()
            initListener()
            mPresenter.getEmotionGroup(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    @Subscribe
    fun onEvent(event: RefreshListData) {
        try {
            // Any refresh event reloads the first page from scratch, dropping the current rows and
            // cursor.
            mPresenter.getListData("", false)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onPostItemChange(event: EventRefreshItemPost) {
        try {
            when (event.type) {
                EItemPostChange.EDIT -> {
                    // Only edits from screens opened here are applied, because this code matches
                    // the NAVIGATE_FROM extra this screen puts on its detail intents. The position
                    // must be inside the adapter's range, and that row is replaced with the edited
                    // post.
                    if (event.screenCode == EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code && event.position < adapter.itemCount) {
                        adapter.data[event.position] = event.postItem
                        adapter.notifyItemChanged(event.position)

                    }
                }
                else -> {}
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun getPresenter(): InnovationPresenter {
        // Each call builds a new presenter with its own empty disposable container.
        return InnovationPresenter(
            this, CompositeDisposable()
        )
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_innovation
    }

    companion object {
        /**
         * Intent extra key that callers use to pass the post type this screen should list.
         */
        const val SCREEN_TYPE = "SCREEN_TYPE"
    }
}
