/*
 * After a successful vote, copies the shared vote count into the poll detail, hides the
 * presenter's loading dialog and runs the success consumer. A failure only hides the dialog and
 * leaves the poll unchanged.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.listener.ICallbackResponse
import kotlin.jvm.internal.Ref

class SendVoteCallback(private var pollDetail: PollDetail, private val totalVote: Ref.IntRef, private val presenter: GroupDetailPresenter, private val voteSuccessConsumer: () -> Unit) : ICallbackResponse<String> {
    override fun onSuccess(response: String?) {
        pollDetail.totalVote = totalVote.element
        presenter.view.hideDialogLoading()
        voteSuccessConsumer()
    }

    override fun onFail(error: String?) {
        presenter.view.hideDialogLoading()
    }
}
