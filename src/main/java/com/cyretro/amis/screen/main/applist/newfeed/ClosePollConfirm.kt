/*
 * On confirmation, asks the presenter to close the poll and marks the post inactive on the spot.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.PostEntity

/**
 * Xác nhận đóng khảo sát
 */
class ClosePollConfirm(
    private val fragment: NewsFeedFragment,
    private val postEntity: PostEntity,
    private val position: Int
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.mPresenter.closePoll(postEntity.postID)
        // Only the row at position is redrawn, so position must still index this post.
        postEntity.isInActive = true
        fragment.adapter.notifyItemChanged(position)
    }

}
