/*
 * Forwards fetched poll answers, which may be null, to the supplied consumer.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.listener.ICallbackResponse

class PollAnswerCallback(val consumer: (ArrayList<PollAnswer>?) -> Unit) :
    ICallbackResponse<ArrayList<PollAnswer>> {
    override fun onSuccess(response: ArrayList<PollAnswer>?) {
        consumer.invoke(response)
    }

    /**
     * The error is dropped, so the consumer is never called when the fetch fails.
     */
    override fun onFail(error: String?) {
    }

}
