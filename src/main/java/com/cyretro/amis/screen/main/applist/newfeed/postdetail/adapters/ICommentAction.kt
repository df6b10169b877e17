package com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters

import android.view.View
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity

/**
 * What a comment row hands back to the post detail screen when it is tapped.
 */
interface ICommentAction {
    fun clickItem(commentEntity: CommentItemEntity)
    fun clickReaction(commentEntity: CommentItemEntity)
    fun clickReactionIcon(commentEntity: CommentItemEntity)
    fun onCommentImageClick(commentImage: String?)
    fun replyComment(commentEntity: CommentItemEntity)
    fun viewUserInfo(commentEntity: CommentItemEntity)
    fun viewMoreChildComment(commentEntity: CommentItemEntity)
    fun longClickReaction(commentEntity: CommentItemEntity, root: View)
    fun longClickItem(commentEntity: CommentItemEntity)
}
