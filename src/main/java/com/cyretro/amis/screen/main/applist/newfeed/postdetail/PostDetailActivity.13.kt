package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.events.InsertPostSuccessEvent
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.VoteDetailBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.ParentCommentAdapter
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PostDetailActivity : BaseActivity<PostDetailPresenter>(),
    IPostDetailContract.IPostDetailView, Html.ImageGetter {
    private var isSelectEmotion: Boolean = false
    private var isEditComment: Boolean = false
    var isAdmin: Boolean = false
        private set
    private var strLink: String? = null
    /** Item entity from News Feed */
    internal lateinit var mPostItem: PostEntity
    internal var mScreenCode = 0
    private var pollOptionAdapter: PollOptionAdapter? = null
    private var pollImageAdapter: PollImageAdapter? = null
    internal var itemPosition: Int = -1
    private lateinit var mCommentEntity: CommentItemEntity
    private lateinit var commentAdapter: ParentCommentAdapter
    private lateinit var mOriginalPostItem: PostEntity

    override fun keyBroadHideConsumer() {
        super.keyBroadHideConsumer()
        //Nếu là đang sửa và không nhập nội dung và không có ảnh thì show lại trạng thái bth.
        if (isEditComment && findViewById<EditText>(R.id.edtInputComment).text.isNullOrEmptyOrBlankValue() &&
            mCommentEntity.bodyImage.isNullOrEmptyOrBlankValue()
        ) {
            // The comment resets only while editing and when both the text and the image are
            // blank, so an unfinished edit survives hiding the keyboard.
            resetCommentItem()
        }
    }

    override fun loadMoreCommentDone(
        isSuccess: Boolean,
        listComment: java.util.ArrayList<CommentItemEntity>?
    ) {
        try {
            // This is re-enabled before the success check, so the view-more action stays clickable
            // after a failed load.
            findViewById<TextView>(R.id.tvViewMoreListComment).isClickable = true
            if (!isSuccess) {
                return
            }
            if (listComment.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility = View.GONE

            } else {
                findViewById<TextView>(R.id.tvViewMoreListComment).visibility = View.VISIBLE

                //Sort - sap xep lai list can load them
                if (listComment.size > 1) {
                    // Sorting ascending by commentID keeps the older batch in ID order. With one
                    // item there is nothing to sort.
                    listComment.sortBy { it.commentID }
                }

                // The batch is inserted at index 0, so the loaded comments appear above the ones
                // already shown.
                commentAdapter.items?.addAll(0, listComment)
                commentAdapter.notifyDataSetChanged()
                //ẩn viewmore neu da load cuoi
                if (commentAdapter.itemCount == mPostItem.commentsCount) {
                    findViewById<TextView>(R.id.tvViewMoreListComment).visibility = View.GONE
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun loadMoreListChildCommentDone(
        isSuccess: Boolean,
        parentComment: CommentItemEntity
    ) {
        if (isSuccess) {
            try {
                val newItemComment =
                    commentAdapter.items?.firstOrNull { it?.commentID == parentComment.commentID }
                // The parent is matched by commentID. If it is no longer in the adapter, nothing
                // changes.
                newItemComment?.listCommentChildDisplay = parentComment.listCommentChildDisplay
                newItemComment?.let { commentAdapter.notifyItemChanged(it) }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }
    }

    override fun onBackPressed() {
        // An open emotion panel is closed first and the back press is consumed, so the screen
        // stays open.
        if (findViewById<RelativeLayout>(R.id.rlEmotion).visibility == View.VISIBLE) {
            isSelectEmotion = false
            findViewById<RelativeLayout>(R.id.rlEmotion).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivEmotion).setImageResource(R.drawable.ic_emoji_disable)
            return
        }
        super.onBackPressed()
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        try {
            // Find which menu item was clicked
            val menuItemIndex = item.itemId
            if (menuItemIndex == R.id.menuCopy) {
                //(Sao chép đường liên kết)
                val clipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // If strLink is null, the !! throws and the catch below swallows it, so nothing is
                // copied.
                val clip = ClipData.newPlainText(getString(R.string.app_name), MISACommon.getStringData(strLink!!))
                clipboardManager.setPrimaryClip(clip)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        // The superclass result is returned even when menuCopy was handled here.
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu?,
        view: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, view, menuInfo)
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.link_menu, menu)
    }

    override fun onDestroy() {
        // Unregistering stops onEditPost from being delivered to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEditPost(event: InsertPostSuccessEvent) {
        try {
            // The loading views are shown before the reload. If postID is null, the !! throws and
            // the reload is skipped.
            findViewById<View>(R.id.viewCloneLoading).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
            mPresenter.getPostDetail(mPostItem.postID!!)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onGetPollAnswerSuccess(
        listPollAnswer: ArrayList<PollAnswer>?,
        description: String
    ) {
        // No sheet is shown when there are no answers.
        if (listPollAnswer.isNullOrEmpty()) {
            return
        }

        val bottomSheetVoteDetailBottomSheet = VoteDetailBottomSheet(description, listPollAnswer)
        bottomSheetVoteDetailBottomSheet.show(supportFragmentManager)
    }

    override fun onVote(adapterPosition: Int) {
        try {
            // The Gson round trip builds a separate object graph, so later changes to mPostItem do
            // not show up in mOriginalPostItem.
            mOriginalPostItem = Gson().fromJson(Gson().toJson(mPostItem), PostEntity::class.java)
            // pollOptionAdapter takes precedence. The image adapter is used only when there is no
            // option adapter.
            if (pollOptionAdapter != null) {
                pollOptionAdapter?.setEdit(false)
                pollOptionAdapter?.setTotalPercent(0)
                pollOptionAdapter?.notifyDataSetChanged()
            } else {
                pollImageAdapter?.setEdit(false)
                pollImageAdapter?.setTotalPercent(0.0)
                pollImageAdapter?.notifyDataSetChanged()
            }

            //2. Refresh lại list (QB_Newfeed)
            EventBus.getDefault().post(
                EventRefreshItemPost(
                    itemPosition, EItemPostChange.EDIT,
                    mPostItem, mScreenCode
                )
            )

            // A null pollDetail or canChangeVote set to false hides the bottom buttons.
            if (mPostItem.pollDetail?.canChangeVote == true) {
                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                showButtonChangeVoteWhenYouVoted(pollImageAdapter, pollOptionAdapter, mPostItem)
            } else {
                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun pinPostNewFeedSuccess(success: Boolean?) {
        try {
            // A null or false success does nothing, and no refresh event is posted.
            if (success == true) {
                mPresenter.getPostDetail(mPostItem.postID!!)
                //cập nhật reload lại trang QB_Newfeed
                EventBus.getDefault().post(
                    EventRefreshItemPost(
                        itemPosition, EItemPostChange.UN_PIN,
                        mPostItem, mScreenCode
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
