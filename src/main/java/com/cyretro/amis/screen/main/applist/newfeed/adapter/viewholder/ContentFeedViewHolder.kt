package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.ReactionNewsFeedView
import com.cyretro.amis.customview.popup.ReactionPopup
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

/**
 * Phần nội dung của một bài viết
 */
class ContentFeedViewHolder(
    view: View,
    val listener: NewsFeedAdapter.ItemListener,
    private val isOnGroup: Boolean = false,
    private val fileAttachmentClickConsumer: (FileAttachment) -> Unit
) : BaseViewHolder<IBaseNewsFeedItem>(view) {
    /**
     * Must be assigned before any like or reaction tap, or reading it throws.
     */
    lateinit var user: User
        private set

    private fun bindBottom(postEntity: PostEntity) {
        try {
            itemView.apply {
                displayLikeView(postEntity)
                if (AMISApplication.mInstance.userNewFeedPermission.canInsertComment) {
                    this.findViewById<LinearLayout>(R.id.lnComment).visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the comment button's space so the bottom row layout does not
                    // shift.
                    this.findViewById<LinearLayout>(R.id.lnComment).visibility = View.INVISIBLE
                }
                this.findViewById<LinearLayout>(R.id.lnLike).setOnClickListener {
                    MISACommon.disableView(it)
                    var model = PostLikeEntity(
                        postEntity.postID,
                        userID = this@ContentFeedViewHolder.user.userID,
                        userName = this@ContentFeedViewHolder.user.userName,
                        likeType = LikeType.TYPE_LIKE,
                        isLike = true
                    )
                    var isAdd = false
                    var isLike = false
                    if (postEntity.postLikes.isNullOrEmpty()) {
                        postEntity.postLikes = arrayListOf(model)
                        isAdd = true
                    } else {
                        // Người dùng đã có lượt thích trong danh sách hay chưa
                        var isFound = false
                        // Toggle rule for the current user's entry. An active like becomes an
                        // unlike. An inactive one becomes a plain like again, resetting any
                        // earlier reaction type to TYPE_LIKE.
                        for (item in postEntity.postLikes!!) {
                            if (item.userID == model.userID) {
                                if (item.isLike == true) {
                                    item.isLike = false
                                    model.isLike = false
                                    // On unlike, the model sent to the listener has isLike false
                                    // and no user fields, and isLike is set to true to report the
                                    // removal.
                                    model.userID = null
                                    model.userName = null
                                    isLike = true
                                } else {
                                    item.isLike = true
                                    item.likeType = LikeType.TYPE_LIKE
                                    isAdd = true
                                }
                                isFound = true
                                break
                            }
                        }
                        if (!isFound) {
                            postEntity.postLikes!!.add(model)
                            isAdd = true
                        }
                    }
                    // Redraw from the locally changed postLikes before notifying the listener, so
                    // the count and icon update immediately.
                    displayLikeView(postEntity)
                    if (isAdd) {
                        startAnimationLike()
                    }
                    listener.onLikeOrDislike(model, adapterPosition, true, isLike)
                }

                this.findViewById<LinearLayout>(R.id.lnLike).setOnLongClickListener {
                    val reactionPopup = ReactionPopup(
                        context!!,
                        postEntity.postLikes,
                        { item ->
                            val lastPostLikeEntity = PostLikeEntity(
                                postEntity.postID,
                                userID = this@ContentFeedViewHolder.user.userID,
                                userName = this@ContentFeedViewHolder.user.userName,
                                likeType = item?.type ?: LikeType.TYPE_LIKE,
                                isLike = true
                            )
                            // Picking a reaction only notifies the listener. postLikes is not
                            // changed here, unlike the tap path.
                            listener.onLikeOrDislike(lastPostLikeEntity, adapterPosition, false, false)
                        }
                    )
                    reactionPopup.showAsDropDown(
                        this.findViewById<View>(R.id.viewReaction),
                        0,
                        -this.findViewById<View>(R.id.viewReaction).height - reactionPopup.height
                    )
                    reactionPopup.touch()
                    // Returning false leaves the long press unconsumed, so the tap handling on
                    // lnLike can still run when the finger lifts.
                    false
                }

                if (postEntity.totalCommentsCount > 0) {
                    this.findViewById<TextView>(R.id.tvCommentCount).visibility = View.VISIBLE

                    this.findViewById<TextView>(R.id.tvCommentCount).text = String.format(
                        context.getString(R.string.comment_count),
                        postEntity.totalCommentsCount.toString()
                    )
                } else {
                    // A count of zero or less hides the label entirely.
                    this.findViewById<TextView>(R.id.tvCommentCount).visibility = View.GONE
                }

                this.findViewById<LinearLayout>(R.id.lnComment).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onClickComment(postEntity, adapterPosition, true, false)
                }

                this.findViewById<TextView>(R.id.tvCommentCount).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onClickComment(postEntity, adapterPosition)
                }

                this.findViewById<ReactionNewsFeedView>(R.id.likeView).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onClickReactionList(postEntity.postLikes)
                }
            }
        } catch (e: Exception) {
            // This only covers setup during binding. Exceptions thrown later inside the click
            // handlers are not caught here.
            MISACommon.handleException(e)
        }
    }
}
