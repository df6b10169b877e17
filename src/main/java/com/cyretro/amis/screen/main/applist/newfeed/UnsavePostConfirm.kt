/*
 * On confirmation, asks the presenter to unsave the post, sending 0 when postID is null; no list
 * row is refreshed here.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.PostEntity

/**
 * Xác nhận hủy lưu bài viết
 */
class UnsavePostConfirm(private val fragment: NewsFeedFragment, private val postEntity: PostEntity): DialogMessage.OnClickAccept{
    override fun onClickAccept() {
        fragment.mPresenter.unSavePost(postEntity.postID ?: 0)
    }
}
