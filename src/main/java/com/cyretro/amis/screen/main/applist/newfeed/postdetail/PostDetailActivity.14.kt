package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.text.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.screen.main.applist.newfeed.NewsFeedFragment
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EventReactionCommentChild
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.ParentCommentAdapter
import org.greenrobot.eventbus.EventBus

/**
 * View activity chi tiết post
 */
class PostDetailActivity : BaseActivity<PostDetailPresenter>(),
    IPostDetailContract.IPostDetailView,
    Html.ImageGetter {

    /**
     * Holds top-level comments only. Child comments are reached through each parent's
     * listCommentChildDisplay and are shown inside the parent's row.
     */
    private lateinit var commentAdapter: ParentCommentAdapter
    var insideGroup = false
    var isAdmin = false
    private var isEditComment = false
    private var itemPosition = 0
    private lateinit var mPostItem: PostEntity
    var mUserLogin: UserLogin? = null
    lateinit var mentionAdapter: MentionAdapter
    var newsFeedFragment: NewsFeedFragment? = null
    var pollImageAdapter: PollImageAdapter? = null
    var pollOptionAdapter: PollOptionAdapter? = null
    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>
    private var mScreenCode = 0
    /**
     * Working copy of the comment being edited. updateCommentDone reads its IDs and content, so it
     * must be filled before the update result arrives.
     */
    private var mCommentEntity = CommentItemEntity()

    /**
     * Cập nhật reaction của comment (cha hoặc con) sau khi thả/đổi/bỏ cảm xúc
     */
    override fun reactionCommentDone(
        postLikeEntity: PostLikeEntity,
        commentEntity: CommentItemEntity,
        isReactionParentComment: Boolean,
        isChangeReaction: Boolean,
        isRemoveReaction: Boolean
    ) {
        // Any exception is passed to MISACommon and not rethrown. Steps after the failing one,
        // including the refresh event, are then skipped.
        try {
            var parentComment: CommentItemEntity? = null
            var childComment: CommentItemEntity? = null
            var parentPosition: Int? = null
            if (isReactionParentComment) {
                // A null items list counts as empty, so no comment matches and every later update
                // is skipped.
                val size = commentAdapter.items?.size ?: 0
                for (i in 0 until size) {
                    val item = commentAdapter.items?.get(i)
                    if (item?.commentID == commentEntity.commentID) {
                        parentComment = item
                        parentPosition = i
                        break
                    }
                }
            } else {
                // For a child reaction, find the parent first by parentCommentID, then search only
                // that parent's displayed children.
                val size = commentAdapter.items?.size ?: 0
                for (i in 0 until size) {
                    val item = commentAdapter.items?.get(i)
                    if (item?.commentID == commentEntity.parentCommentID) {
                        parentComment = item
                        parentPosition = i
                        break
                    }
                }
                val childSize = parentComment?.listCommentChildDisplay?.size ?: 0
                for (i in 0 until childSize) {
                    val child = parentComment?.listCommentChildDisplay?.get(i)
                    if (child?.commentID == commentEntity.commentID) {
                        childComment = child
                        break
                    }
                }
                // If the child is not in the parent's displayed list, the parent is dropped too,
                // so no parent row or top comment is changed for it.
                if (childComment == null) {
                    parentComment = null
                }
            }
            if (isRemoveReaction) {
                if (isReactionParentComment) {
                    // Only the current user's first like is removed. If there is none, nothing is
                    // notified or changed.
                    val myLike = parentComment?.commentsLike?.firstOrNull { it.userID == getCurrentUser().userID }
                    if (myLike != null) {
                        parentComment?.commentsLike?.remove(myLike)
                        parentPosition?.let {
                            commentAdapter.notifyItemChanged(it)
                            // If no parent is found, parentPosition is null too, so this line is
                            // not reached.
                            mPostItem.updateTopComment(parentComment ?: CommentItemEntity())
                        }
                    }
                } else {
                    val myLike = childComment?.commentsLike?.firstOrNull { it.userID == getCurrentUser().userID }
                    if (myLike != null) {
                        childComment?.commentsLike?.remove(myLike)
                        childComment?.let { child ->
                            EventBus.getDefault().post(EventReactionCommentChild(child))
                            parentComment?.let { parent ->
                                parent.updateCommentInCommentChildDisplay(child)
                                mPostItem.updateTopComment(parent)
                            }
                        }
                    }
                }
            } else if (isReactionParentComment) {
                if (isChangeReaction) {
                    val myLike = parentComment?.commentsLike?.firstOrNull { it.userID == getCurrentUser().userID }
                    myLike?.likeType = postLikeEntity.likeType
                    parentPosition?.let {
                        commentAdapter.notifyItemChanged(it)
                    }
                } else {
                    // A missing like list is created before adding, so the first reaction on a
                    // comment is not lost.
                    if (parentComment != null && parentComment.commentsLike == null) {
                        parentComment.commentsLike = ArrayList()
                    }
                    parentComment?.commentsLike?.add(postLikeEntity)
                    parentPosition?.let {
                        commentAdapter.notifyItemChanged(it)
                    }
                }
                // This runs even when no parent matched, and then receives an empty
                // CommentItemEntity.
                mPostItem.updateTopComment(parentComment ?: CommentItemEntity())
            } else {
                if (isChangeReaction) {
                    val myLike = childComment?.commentsLike?.firstOrNull { it.userID == getCurrentUser().userID }
                    myLike?.likeType = postLikeEntity.likeType
                    // The child is drawn inside its parent's row, so the parent position is
                    // refreshed.
                    parentPosition?.let {
                        commentAdapter.notifyItemChanged(it)
                    }
                } else {
                    if (childComment != null && childComment.commentsLike == null) {
                        childComment.commentsLike = ArrayList()
                    }
                    childComment?.commentsLike?.add(postLikeEntity)
                    childComment?.let {
                        EventBus.getDefault().post(EventReactionCommentChild(it))
                    }
                }
                // Copies the changed child back into its parent's display list before the top
                // comment is recomputed.
                parentComment?.let {
                    it.updateCommentInCommentChildDisplay(childComment ?: CommentItemEntity())
                    mPostItem.updateTopComment(it)
                }
            }
            // Sent after every reaction outcome so the feed item at itemPosition shows the new
            // counts.
            EventBus.getDefault().post(
                EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem, mScreenCode)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun reactionPostDone() {
        EventBus.getDefault().post(
            EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem, mScreenCode)
        )
    }

    /**
     * Cập nhật comment (cha hoặc con) sau khi sửa comment
     */
    override fun updateCommentDone(isSuccess: Boolean, isChildComment: Boolean, commentEntity: CommentItemEntity?) {
        try {
            if (isSuccess) {
                if (isChildComment) {
                    // Uses mCommentEntity's parentCommentID, not commentEntity's, to find the
                    // owning parent.
                    val parentComment = commentAdapter.items?.firstOrNull {
                        it?.commentID == mCommentEntity.parentCommentID
                    }
                    val index = parentComment?.listCommentChildDisplay?.indexOf(commentEntity)
                    if (parentComment != null && index != null) {
                        // Stores a copy so later changes to mCommentEntity do not alter the item
                        // in the list.
                        parentComment.listCommentChildDisplay!![index] = mCommentEntity.copy()
                        commentAdapter.notifyItemChanged(parentComment)
                        val updatedChild = parentComment.listCommentChildDisplay!![index]
                        parentComment.updateCommentInCommentChildDisplay(updatedChild ?: CommentItemEntity())
                        mPostItem.updateTopComment(parentComment)
                    }
                } else {
                    val parentComment = commentAdapter.items?.firstOrNull {
                        it?.commentID == mCommentEntity.commentID
                    }
                    val index = commentAdapter.items?.indexOf(parentComment)
                    if (index != null) {
                        commentAdapter.items?.set(index, mCommentEntity.copy())
                        commentAdapter.notifyItemChanged(index)
                        mPostItem.updateTopComment(parentComment ?: CommentItemEntity())
                    }
                }
                // Runs only after the list updates above, because they read mCommentEntity.
                resetCommentItem()
                EventBus.getDefault().post(
                    EventRefreshItemPost(itemPosition, EItemPostChange.EDIT, mPostItem, mScreenCode)
                )
                cacheRecentSticker(commentEntity)
            } else {
                showMessage(getString(R.string.ApplicationError))
            }
            // Cleared after both success and failure, but not when an exception is caught.
            isEditComment = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
