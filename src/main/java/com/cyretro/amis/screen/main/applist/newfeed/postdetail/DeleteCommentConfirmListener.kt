/*
 * When the dialog is accepted, it puts the current post's ID on the comment and passes the comment
 * to the presenter's deleteComment.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity

class DeleteCommentConfirmListener(val commentEntity: CommentItemEntity, val activity: PostDetailActivity) :
    DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        // This changes the entity that was passed in, so the caller's object also carries this
        // postID afterwards.
        commentEntity.postID = activity.mPostItem.postID
        commentEntity.postID = activity.mPostItem.postID
        activity.mPresenter.deleteComment(commentEntity)
    }
}
