/*
 * On confirmation, sends the delete request for the post and then rebinds every adapter row; this
 * class removes nothing from the list itself.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.PostEntity

/**
 * Xác nhận xóa post
 */
class DeletePostConfirm(
    private val fragment: NewsFeedFragment,
    private val postEntity: PostEntity
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.mPresenter.deletePost(postEntity.postID)
        fragment.adapter.notifyDataSetChanged()
    }
}
