/*
 * Handles the result of editing a comment. On success it HTML-encodes the comment's body in place
 * and passes the entity to the view. On failure it reports only the failed status. The second flag
 * passed to the view is always true here.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.text.TextUtils
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.listener.ICallbackResponse

class PostDetailPresenterEditCommentCallback2(private val commentEntity: CommentItemEntity, private val presenter: PostDetailPresenter) : ICallbackResponse<Boolean> {
    override fun onSuccess(response: Boolean?) {
        // A null body is encoded as an empty string, so on success the view never gets a null
        // body.
        commentEntity.body = TextUtils.htmlEncode(commentEntity.body ?: "")
        presenter.view.updateCommentDone(true, true, commentEntity)
    }

    override fun onFail(error: String?) {
        presenter.view.updateCommentDone(false, true)
    }

}
