/*
 * Wraps another CommentProcessHolder.ItemListener and forwards most callbacks to it, tied to one
 * ProcessComment given at construction. onClickItem and notifyItemPosition do nothing.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import com.cyretro.amis.data.entities.process.ExtraDataObject
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.screen.process.enum_.CommentTypeEnum

class CommentItemListenerDelegate(
    private val listener: CommentProcessHolder.ItemListener,
    private val entity: ProcessComment
) : CommentProcessHolder.ItemListener {
    override fun onClickItem(message: String, position: Int) {

    }

    /**
     * The replyToAChild argument is ignored. The wrapped listener always receives true, so every
     * reply through this delegate is passed on as a reply to a child.
     */
    override fun onReply(item: ProcessComment, replyToAChild: Boolean) {
        listener.onReply(item, true)
    }

    override fun notifyItemPosition(position: Int) {

    }

    override fun directAppTms(taskId: Int?) {
        listener.directAppTms(taskId)
    }

    override fun showDetailHistory(dataObject: ExtraDataObject?) {
        listener.showDetailHistory(dataObject)
    }

    override fun onShowCommentEditHistory(commentId: String?) {
        listener.onShowCommentEditHistory(commentId)
    }

    override fun onLongClickComment(item: ProcessComment, userId: String?) {
        // only plain comments forward the long click
        if (entity.commentType == CommentTypeEnum.COMMENT) {
            listener.onLongClickComment(item, userId)
        }
    }

    override fun viewMoreChild(comment: ProcessComment, itemPosition: Int) {
        listener.viewMoreChild(comment, itemPosition)
    }

    override fun downloadAndViewFile(fileId: String) {
        listener.downloadAndViewFile(fileId)
    }

    override fun enterChildComment(item: ProcessComment, replyToAChild: Boolean) {
        // As with onReply, replyToAChild is replaced by true before forwarding.
        listener.enterChildComment(item, true)
    }

}
