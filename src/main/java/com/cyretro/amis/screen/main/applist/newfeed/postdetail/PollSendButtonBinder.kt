/*
 * Switches the poll send button between an active look and an inactive look, based on whether an
 * option is selected. In the active state, a tap sends the vote through the activity's presenter.
 * The vote goes straight away if the poll allows changing votes; otherwise it goes through the
 * confirmation dialog's callback. In the inactive state, the tap handler is replaced so the vote
 * path cannot fire.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import kotlinx.android.synthetic.main.activity_post_detail.*

class PollSendButtonBinder(private val activity: PostDetailActivity, private val postEntity: PostEntity) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) = bindSendButton(selected)

    private fun bindSendButton(selected: Boolean) {
        if (selected) {
            activity.tvSendPoll.setBackgroundResource(R.drawable.selector_button_blue)
            activity.tvSendPoll.setTextColor(activity.resources.getColor(R.color.white))
            // The listener is reset on every call, so the most recently bound state decides what a
            // tap does.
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
            // Comparing with true treats a missing pollDetail or a null canChangeVote as not
            // changeable, which sends the flow to the confirmation dialog.
            if (postItem.pollDetail?.canChangeVote == true) {
                // Falls back to a new PollDetail when pollDetail is null; the list position comes
                // from the activity's itemPosition.
                activity.mPresenter.sendVote(
                        postItem.pollDetail
                                ?: PollDetail(), activity.itemPosition)
            } else {
                // The send is passed as the confirm callback to showDialogConfirmBeforeVote
                // instead of running right away.
                activity.showDialogConfirmBeforeVote {

                    activity.mPresenter.sendVote(
                            postItem.pollDetail
                                    ?: PollDetail(), activity.itemPosition)
                }
            }
        }
    }
}
