/*
 * Passes a loaded group overview to the supplied consumer; on failure it calls the presenter's
 * view and does not pass on the error text.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.data.model.GroupOverview
import com.cyretro.amis.listener.ICallbackResponse

class GroupOverviewCallback(val consumer: (GroupOverview?) -> Unit, val presenter: GroupDetailPresenter) :
    ICallbackResponse<GroupOverview> {
    override fun onSuccess(response: GroupOverview?) {
        // A null response is forwarded as is.
        consumer.invoke(response)
    }

    override fun onFail(error: String?) {
        presenter.view.onFailed()
    }
}
