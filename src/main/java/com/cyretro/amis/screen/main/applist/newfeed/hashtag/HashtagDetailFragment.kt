/*
 * Shows the news-feed posts tagged with one hashtag. It first fetches the tag's post count, then
 * the first page of posts, and puts them into a NewsFeedAdapter whose list starts with a
 * create-post item. The adapter's listener sends each user action on a post to a
 * HashtagDetailPresenter call or to another screen, bottom sheet or dialog: reactions, comments,
 * options, polls, hashtags, scope lists and attachments. The methods share the adapter's data
 * list, mHashtag.totalPost and the paging flags. handleResponse receives every list result, from
 * the first load and from pull-to-refresh, and appends a placeholder when fewer posts arrive than
 * the tag's total.
 */
package com.cyretro.amis.screen.main.applist.newfeed.hashtag

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.amis.customview.bottomsheets.postoption.PostOptionBottomSheet
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.PostByHashtagNoPermission
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.newsfeed.CreatePostNewsFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import com.cyretro.amis.services.ServiceRetrofit
import java.io.File
import java.util.Locale

/**
 * The hashtag comes in through the constructor, not through fragment arguments, and defaults to an
 * empty NewfeedHashtag. Its totalPost field is overwritten by the tag-detail call in initView and
 * read later by handleResponse.
 */
class HashtagDetailFragment(val mHashtag: NewfeedHashtag = NewfeedHashtag()) :
    BaseFragment<HashtagDetailPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the hashtag its opener
        // handed in: it leaves the back stack, back on the screen that opened it.
        if (savedInstanceState != null)
            // POP_BACK_STACK_INCLUSIVE pops every state down to and including the most recent
            // entry whose name is this class's simple name. Any fragments added above that entry
            // go with it.
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private var isProcessingLoadMore = false
    lateinit var adapter: NewsFeedAdapter
    /**
     * Set only by handleResponse: true when a non-empty page holds more than one item, false when
     * the page is null or empty.
     */
    private var canLoadMore = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_hastag_detail
    }

    override fun getPresenter(): HashtagDetailPresenter {
        // The presenter receives this fragment as its view and shares the base fragment's
        // compositeDisposable.
        return HashtagDetailPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            // The spinner is turned off at once because the shimmer takes over as the loading
            // sign. The whole list is cleared before the request, the create-post item included,
            // so the screen is empty until the first page is handled.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
                // A null tag name is sent as an empty string. The callback passes isLoadMore =
                // false, so the new page replaces the list instead of extending it.
                mPresenter.getListNewfeed(mHashtag.hashTagName ?: "", false) {
                    handleResponse(false, it)
                }
            }
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            // Any soft keyboard left open by the previous screen is closed when this view is
            // built.
            MISACommon.hideSoftKeyboard(mActivity)
            // The tag name is shown both as the header title and as the search box text.
            requireView()!!.findViewById<TextView>(R.id.tvHashtag).text =
                mHashtag.hashTagName ?: mHashtag.hashTagName
            requireView()!!.findViewById<TextView>(R.id.searchView).text =
                mHashtag.hashTagName ?: mHashtag.hashTagName
            initRecyclerView()

            // The tag detail loads before the post list, and the list request starts inside its
            // callback. handleResponse compares the list size against mHashtag.totalPost, so the
            // count must be set before the first page arrives.
            Handler().postDelayed({
                mPresenter.getDetailTag(mHashtag) {
                    // A null count leaves whatever totalPost the hashtag already carried.
                    it?.let {
                        mHashtag.totalPost = it
                    }
                    // Clearing the background removes the placeholder look from the count label
                    // once a real value is known.
                    requireView().findViewById<TextView>(R.id.tvTotalPost).setBackgroundResource(0)
                    // The label text is the count, or 0 when unknown, followed by the lower-cased
                    // hashtag_post string. For example, a totalPost of 12 gives "12" plus that
                    // word.
                    requireView().findViewById<TextView>(R.id.tvTotalPost).text = String.format(
                        "%s %s",
                        mHashtag.totalPost ?: 0,
                        getString(R.string.hashtag_post).lowercase(Locale.getDefault())
                    )
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
                    mPresenter.getListNewfeed(mHashtag.hashTagName ?: "", false) {
                        handleResponse(false, it)
                    }

                }
            }, 300)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every list result lands here, with isLoadMore telling whether to append or replace. The
     * loading indicators are reset first, so they stop even when the page is empty or the code
     * below throws.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun handleResponse(
        isLoadMore: Boolean,
        listData: ArrayList<IBaseNewsFeedItem>?
    ) {
        try {
            if (requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer) != null) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility =
                    View.GONE
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
            isProcessingLoadMore = false
            // A null or empty page leaves the current list and the no-data view as they are and
            // only turns canLoadMore off.
            if (!listData.isNullOrEmpty()) {
                canLoadMore = if (listData == null) 0 > 1 else listData.size > 1
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                if (isLoadMore) {
                    adapter.data.addAll(listData)
                    // The inserted range starts at the old size. For example, with 5 items already
                    // shown and 3 new ones, the size becomes 8 and the range is start 5, count 3.
                    adapter.notifyItemRangeInserted(adapter.data.size - listData.size, listData.size)
                } else {
                    // A fresh load discards everything, including the create-post item and any
                    // earlier placeholder, before adding the new page.
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.data.addAll(listData)
                    // posts the user cannot see are shown as one placeholder item
                    if (listData?.size?:0 < (mHashtag.totalPost ?: 0)) {
                        adapter.data
                            .add(PostByHashtagNoPermission().also { item ->
                                item.noPermissionPostCount = (
                                    (mHashtag.totalPost ?: listData.size) - listData.size
                                )
                            })
                    }
                    adapter.notifyItemRangeInserted(adapter.data.size - 1, listData.size)
                }
            } else {
                canLoadMore = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the adapter with its item listener and its attachment-click handler. The adapter
     * field is only usable after this runs.
     */
    private fun initRecyclerView() {
        try {
            val mLayoutManager = LinearLayoutManager(mActivity)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = mLayoutManager
            adapter = NewsFeedAdapter(mActivity,
                object : NewsFeedAdapter.ItemListener {
                    override fun onLikeOrDislike(
                        postLikeEntity: PostLikeEntity,
                        position: Int,
                        isLikeClick: Boolean,
                        isDislike: Boolean
                    ) {
                        try {
                            // Items that are not posts, such as the create-post entry, give null
                            // here. All local edits are then skipped through safe calls, but the
                            // reaction is still sent to the presenter.
                            val postItem = adapter.data[position] as? PostEntity
                            // The local reaction list is edited only when isLikeClick is false. In
                            // both cases the reaction is passed to insertPostLike.
                            if (!isLikeClick) {
                                if (!postItem?.postLikes.isNullOrEmpty()) {
                                    var isUpdate = false
                                    // Reactions are matched by userID. A match has its type
                                    // updated in place and is marked as a like; otherwise the new
                                    // reaction is appended. A null or empty list is replaced with
                                    // a one-element list.
                                    for (like in postItem?.postLikes ?: arrayListOf()) {
                                        if (like.userID == postLikeEntity.userID) {
                                            like.likeType = postLikeEntity.likeType
                                            like.isLike = true
                                            isUpdate = true
                                            break
                                        }
                                    }
                                    if (!isUpdate) {
                                        postItem?.postLikes?.add(postLikeEntity)
                                    }
                                } else {
                                    postItem?.postLikes = arrayListOf(postLikeEntity)
                                }
                                adapter.notifyItemChanged(position)
                            }
                            mPresenter.insertPostLike(postLikeEntity)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onViewCountClick(
                        count: Int?,
                        maxViewCount: Int
                    ) {
                        // The view-count sheet opens only for a positive maximum, and a null count
                        // is shown as 0.
                        if (maxViewCount > 0) {
                            val bottomSheet: BaseBottomSheetDialogFragment =
                                ViewCountDetailBottomSheet.newInstance(
                                    count ?: 0,
                                    maxViewCount
                                )
                            bottomSheet.show(fragmentManager!!)
                        }
                    }

                    override fun onClickViewDetail(postItem: PostEntity, position: Int) {
                        // Opens the detail screen with the keyboard hidden. INSIDE_GROUP is true
                        // only when the post has a groupID.
                        val intent = Intent(mActivity, PostDetailActivity::class.java)
                        intent.putExtra("IS_SHOW_KEY_BROAD", false)
                        intent.putExtra("POST_ITEM", postItem)
                        intent.putExtra("POSITION", position)
                        intent.putExtra("INSIDE_GROUP", postItem.groupID != null)
                        navigator.startActivity(intent)
                    }

                    override fun onClickComment(
                        postItem: PostEntity,
                        position: Int,
                        isShowKeyBroad: Boolean,
                        isScrollToBottom: Boolean
                    ) {
                        // On a locked post a message is shown and the detail screen is not opened.
                        if (postItem.isLockComment == true) {
                            showMessage(getString(R.string.lock_comment))
                        } else {
                            val intent = Intent(mActivity, PostDetailActivity::class.java)
                            intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                            intent.putExtra("POST_ITEM", postItem)
                            intent.putExtra("POSITION", position)
                            intent.putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
                            intent.putExtra("INSIDE_GROUP", postItem.groupID != null)
                            navigator.startActivity(intent)
                        }
                    }

                    override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
                        // The reaction sheet opens only while a fragment manager is available.
                        fragmentManager?.let {
                            ReactionBottomSheet(
                                postLikes
                            ).show(it)
                        }
                    }

                    override fun onClickPostOption(postItem: PostEntity, position: Int) {
                        // A post outside any group asks the presenter whether it can be edited and
                        // whether it is saved, then shows the options with those two answers.
                        if (postItem.groupID == null) {
                            mPresenter.checkActionWithPost(
                                postItem.postID,
                                postItem.authorID,
                                postItem.postType ?: 0,
                                true
                            ) { canEdit, isSaved ->
                                showPostOption(
                                    isInsideGroup = false,
                                    isEdit = canEdit,
                                    postItem,
                                    position,
                                    isSaved
                                )
                            }
                        } else {
                            // In a group, someone other than the author needs the admin check,
                            // which is handled by checkActionAvailable. The author gets the
                            // options with editing allowed and the post treated as unsaved.
                            if (postItem.authorID != AppPreferences.getCacheUser().userID) {
                                mPresenter.checkActionWithAdminGroupPost(
                                    postItem.groupID,
                                    postItem.postID
                                ) {
                                    checkActionAvailable(it, postItem, position)
                                }
                            } else {
                                showPostOption(true, true, postItem, position, false)
                            }
                        }
                    }

                    override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
                        // Tapping the tag this screen already shows does nothing. Any other tag
                        // stacks a new detail fragment into frRoot.
                        if (newfeedHashtag.hashTagName != mHashtag.hashTagName) {
                            navigator.addFragment(
                                vn.com.cyretro.ml.amis.R.id.frRoot,
                                HashtagDetailFragment(newfeedHashtag)
                            )
                        }
                    }

                    override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {
                        // Every poll option's image is turned into a link, and the viewer opens at
                        // the tapped image's index plus one.
                        MISACommon.viewImage(
                            mActivity,
                            pollDetail?.listOption?.map {
                                MISACommon.getLinkImage(
                                    mActivity,
                                    it.optionImage,
                                    -1
                                )
                            } as ArrayList<String>,
                            imagePosition + 1
                        )
                    }

                    override fun onClickCreatePost() {

                    }

                    override fun onPostScopeClick(organizationList: List<String>?) {
                        // A null or empty organization list opens nothing.
                        if (!organizationList.isNullOrEmpty()) {
                            fragmentManager?.let {
                                OrganizationScopeListBottomSheet(organizationList as ArrayList).show(
                                    it
                                )
                            }
                        }
                    }

                    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
                        // The voted item is redrawn only after the presenter's callback runs.
                        mPresenter.sendVote(pollDetail, adapterPosition) {
                            adapter.notifyItemChanged(adapterPosition)
                        }
                    }
                }
            ) {
                try {
                    // From API 23 on, WRITE_EXTERNAL_STORAGE is a runtime permission, so it is
                    // checked and requested when missing. Below that level the download starts
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mActivity.checkSelfPermission(WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            startDownload(it)
                            MISACommon.showToastError(
                                requireContext(), "HashTagDetail ${it.fileName}"
                            )
                        } else {
                            ActivityCompat.requestPermissions(
                                mActivity, arrayOf(WRITE_EXTERNAL_STORAGE), 1000
                            )
                            startDownload(it)
                            MISACommon.showToastError(
                                requireContext(), "HashTagDetail ${it.fileName}"
                            )
                        }
                    } else {
                        startDownload(it)
                        MISACommon.showToastError(
                            requireContext(), "HashTagDetail ${it.fileName}"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Before any data arrives, the list holds one create-post entry.
            adapter.setData(arrayListOf(CreatePostNewsFeedItemEntity()))
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun checkActionAvailable(
        mActionAvailable: Int?, postItem: PostEntity, position: Int
    ) {
        try {
            // Any value other than 2, null included, shows the not_permission toast and opens no
            // options.
            when (mActionAvailable) {
                // 2 opens the options with admin rights on the group post
                2 -> {
                    // The group admin gets the options as inside-group, not editable, not saved
                    // and with admin rights.
                    showPostOption(true, false, postItem, position, false, true)
                }
                else -> {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.not_permission),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the option sheet from the given flags and handles the picked option by matching its
     * ID against EPostOption values. An ID that matches none of them does nothing.
     */
    private fun showPostOption(
        isInsideGroup: Boolean,
        isEdit: Boolean,
        postEntity: PostEntity,
        position: Int,
        isSaved: Boolean,
        isAdmin: Boolean = false,
    ) {
        try {
            PostOptionBottomSheet(isInsideGroup, isEdit, isSaved, postEntity, isAdmin) {
                when (it.ID) {
                    EPostOption.EDIT.value -> {
                        try {
                            // Editing reopens the post in CreatePostActivity in EDIT state,
                            // carrying the whole entity.
                            val intent = Intent(mActivity, CreatePostActivity::class.java)
                            intent.putExtra("ENTITY_STATE", EntityState.EDIT)
                            intent.putExtra("POST_ENTITY", postEntity)
                            mActivity.navigator.startActivity(intent)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.DELETE.value -> {
                        try {
                            // The confirmation text depends on the post type, and any type not
                            // listed uses the status wording.
                            val message = when (postEntity.postType) {
                                PostType.TYPE_NEWS -> {
                                    getString(R.string.confirm_delete_news)
                                }
                                PostType.TYPE_INNOVATION -> {
                                    getString(R.string.confirm_delete_status)
                                }
                                PostType.TYPE_VOTE -> {
                                    getString(R.string.confirm_delete_vote)
                                }
                                else -> getString(R.string.confirm_delete_status)
                            }
                            val dialog = DialogMessage.newInstance(null, message)
                            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // The post is deleted only after the user accepts, and the
                                    // whole list is redrawn once the presenter's callback runs.
                                    mPresenter.deletePost(postEntity.postID) {
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            })
                            dialog.show(parentFragmentManager)

                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.CLOSE_VOTE.value -> {
                        try {
                            val dialog = DialogMessage.newInstance(
                                null,
                                getString(R.string.confirm_close_vote)
                            )
                            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // The poll is marked inactive and redrawn right away, without
                                    // waiting for the close request to return.
                                    mPresenter.closePoll(postEntity.postID)
                                    postEntity.inActive = true
                                    adapter.notifyItemChanged(position)
                                }
                            })
                            dialog.show(parentFragmentManager)

                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    EPostOption.SHARE.value -> {
                        MISACommon.sharePost(mActivity, postEntity)
                    }
                    EPostOption.SAVE_POST.value -> {
                        // Saving opens the folder picker for this post, with a null postID passed
                        // as 0.
                        mActivity.navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            SavedFolderFragment.newInstance(0, 0, postEntity.postID ?: 0, null)
                        )
                    }
                    EPostOption.UN_SAVE_POST.value -> {
                        val dialog = DialogMessage.newInstance(
                            "",
                            getString(R.string.un_save_post_confirm)
                        )
                        dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                            override fun onClickAccept() {
                                // Unsaving runs only after the user accepts, and nothing in the
                                // list is redrawn here.
                                mPresenter.unSavePost(postEntity.postID ?: 0)
                            }
                        })
                        dialog.show(parentFragmentManager)
                    }
                }
            }.show(childFragmentManager, PostOptionBottomSheet::class.java.simpleName)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * download file
     */
    private fun startDownload(item: FileAttachment) {
        try {
            // The tenant code comes from preferences, with a fallback when none is stored, and
            // forms one segment of the download path.
            var tenantName = AppPreferences.getString("TENANT_CODE", "test")
            val fileDownLoadUrl =
                "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$tenantName/31/${item.attachmentID}?temp=false"

            Log.e("LinkDowloadFile", fileDownLoadUrl)
            // The file is written under the root directory path with the attachmentID as its file
            // name. onDownloadComplete later opens that same path.
            val downloadRequest = PRDownloader.download(
                fileDownLoadUrl,
                MISACommon.getRootDirPath(mActivity),
                item.attachmentID
            ).build()
            // The dialog's cancel action cancels this request.
            val dialogDownloadFile = DialogDownloadFile(
                {
                    downloadRequest.cancel()
                })
            downloadRequest.setOnStartOrResumeListener {
                // The progress dialog is shown when the download starts or resumes.
                dialogDownloadFile.show(parentFragmentManager)
            }.setOnPauseListener {

            }.setOnCancelListener {

            }.setOnProgressListener {

            }.start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    val handler = Handler()
                    // One second after completion, the dialog is closed and the downloaded file is
                    // opened through the intent that getIntentViewFile builds for it.
                    handler.postDelayed({
                        dialogDownloadFile.dismiss()
                        val file = File(
                            MISACommon.getRootDirPath(
                                mActivity
                            ).toString() + "/" + item.attachmentID
                        )
                        startActivity(
                            MISACommon.getIntentViewFile(
                                mActivity, file
                            )
                        )
                    }, 1000)
                }

                override fun onError(error: com.downloader.Error) {
                    // On a failed download the dialog is only closed, and no file is opened.
                    dialogDownloadFile.dismiss()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


}
