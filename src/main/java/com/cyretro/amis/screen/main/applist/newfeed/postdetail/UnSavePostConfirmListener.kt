/*
 * When the un-save dialog is accepted, it asks the presenter to un-save the current post and sends
 * 0 if postID is null.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.customview.dialogs.DialogMessage

class UnSavePostConfirmListener(private val activity: PostDetailActivity) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        activity.mPresenter.unSavePost(postId = activity.mPostItem.postID ?: 0)
    }
}
