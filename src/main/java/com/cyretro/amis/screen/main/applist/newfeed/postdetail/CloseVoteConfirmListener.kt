/*
 * Runs when the user accepts the close-poll dialog: it asks the presenter to close the poll, shows
 * the loading overlay and spinner, then requests the post detail again.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.view.View
import android.widget.ProgressBar
import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogMessage

class CloseVoteConfirmListener(private val activity: PostDetailActivity) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        activity.mPresenter.closePoll(postID = activity.mPostItem.postID)
        activity.findViewById<View>(R.id.viewCloneLoading).visibility = View.VISIBLE
        activity.findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
        // Requires a non-null postID; the !! throws a NullPointerException otherwise.
        activity.mPresenter.getPostDetail(activity.mPostItem.postID!!)
    }
}
