/*
 * Merges a loaded batch of child comments into the parent comment's display list and reports the
 * outcome to the presenter's view, passing the same parent entity back on both failure and
 * success.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.listener.ICallbackResponse

class LoadMoreChildCommentCallback (
    private val commentEntity: CommentItemEntity,
    private val presenter: PostDetailPresenter
) : ICallbackResponse<ArrayList<CommentItemEntity>> {
    override fun onFail(error: String?) {
        presenter.view.loadMoreListChildCommentDone(false, commentEntity)
    }

    override fun onSuccess(response: ArrayList<CommentItemEntity>?) {
        // A null or empty batch on success produces no view call at all.
        if (response != null && response.isNotEmpty()) {
            commentEntity.listCommentChildDisplay.addAll(response)
            if(commentEntity.listCommentChildDisplay.size > 1)
                commentEntity.listCommentChildDisplay.sortWith(PostDetailPresenterLoadMoreChildCommentComparator())
            presenter.view.loadMoreListChildCommentDone(true, commentEntity)
        }
    }
}
