/*
 * When the user accepts the dialog, asks the presenter to remove the current cover image by its
 * ID, which is null if the activity holds no cover image.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.customview.dialogs.DialogMessage

class DeleteProfileImageListener(private val activity: AuthorProfileActivity) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        activity.mPresenter.removeCoverImageProfile(activity.mCoverImage?.coverImageID)
    }
}
