/*
 * Binds the poll send button in the same way as PollSendButtonBinder. When an option is selected,
 * the button turns blue with white text and a tap submits the vote. When nothing is selected, it
 * turns gray with black text and its listener is swapped, so the vote handler cannot fire. A
 * submit goes straight to the presenter only if canChangeVote is true; otherwise it waits for the
 * confirmation dialog.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import kotlinx.android.synthetic.main.activity_post_detail.*

class PollSendButtonSetter(private val activity: PostDetailActivity, private val postEntity: PostEntity) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) = bindSendButton(selected)

    private fun bindSendButton(selected: Boolean) {
        if (selected) {
            activity.tvSendPoll.setBackgroundResource(R.drawable.selector_button_blue)
            activity.tvSendPoll.setTextColor(activity.resources.getColor(R.color.white))
            // The click listener is replaced on every call, so the last state bound controls what
            // a tap does.
            activity.tvSendPoll.setOnClickListener { onSendVoteClick(postEntity, activity, it) }
        } else {
            activity.tvSendPoll.setBackgroundResource(R.drawable.selector_button_gray)
            activity.tvSendPoll.setTextColor(activity.resources.getColor(R.color.black))
            activity.tvSendPoll.setOnClickListener { onDisabledSendClick(it) }
        }
    }

    private fun onDisabledSendClick(v: View?) {

    }

    companion object {

        fun onSendVoteClick(postItem: PostEntity, activity: PostDetailActivity, v: View?) {
            // A null pollDetail or a null canChangeVote fails this check and leads to the
            // confirmation dialog.
            if (postItem.pollDetail?.canChangeVote == true) {
                // If pollDetail is null, a new PollDetail is sent together with the activity's
                // itemPosition.
                activity.mPresenter.sendVote(
                        postItem.pollDetail
                                ?: PollDetail(), activity.itemPosition)
            } else {
                // The same send call runs only inside the callback given to
                // showDialogConfirmBeforeVote.
                activity.showDialogConfirmBeforeVote {

                    activity.mPresenter.sendVote(
                            postItem.pollDetail
                                    ?: PollDetail(), activity.itemPosition)
                }
            }
        }
    }
}
