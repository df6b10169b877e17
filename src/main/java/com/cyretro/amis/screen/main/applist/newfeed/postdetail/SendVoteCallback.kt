/*
 * Finishes a poll vote request: failure and success both hide the loading dialog, and only success
 * updates the poll and tells the view which adapter position changed.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.listener.ICallbackResponse
import kotlin.jvm.internal.Ref

class SendVoteCallback(
    val pollDetail: PollDetail,
    val totalVote: Ref.IntRef,
    val presenter: PostDetailPresenter,
    val adapterPosition: Int
): ICallbackResponse<String> {
    override fun onFail(error: String?) {
        presenter.view.hideDialogLoading()
    }

    override fun onSuccess(response: String?) {
        // The shared counter is read when the response arrives, not when this callback is built.
        pollDetail.totalVote = totalVote.element
        presenter.view.hideDialogLoading()
        presenter.view.onVote(adapterPosition)
    }
}
