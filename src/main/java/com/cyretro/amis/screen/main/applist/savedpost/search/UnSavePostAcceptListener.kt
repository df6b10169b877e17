/*
 * Runs when the unsave confirmation is accepted. It asks the hosting SavedPostActivity's presenter
 * to unsave the post by ID (0 if the post is null) and passes a callback that resets paging and
 * reruns the search.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.screen.main.applist.savedpost.SavedPostActivity

class UnSavePostAcceptListener(private val fragment: SearchSavePostFragment, private val post: ArchivePost?) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        // The cast requires the host to be SavedPostActivity; any other host throws
        // ClassCastException.
        val activity = fragment.mActivity as SavedPostActivity
        activity.mPresenter.unSavePost(post?.postID ?: 0, ResetPageReloadSearch(fragment))
    }
}
