/*
 * Handles the delete-confirmation dialog. Accepting asks the activity's presenter to delete the
 * shown post by its postID, and cancelling keeps the default behaviour.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.customview.dialogs.DialogMessage

class DeletePostAcceptListener(private val activity: PostDetailActivity) : DialogMessage.OnClickAccept {
    override fun onClickCancel() {
        super.onClickCancel()
    }

    override fun onClickAccept() {
        activity.mPresenter.deletePost(activity.mPostItem.postID)
    }
}
