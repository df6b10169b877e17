/*
 * Handles the outcome of a request started from the need-to-approve tab: success posts an
 * UpdateCountRequestEvent on the default EventBus and then runs the caller's consumer, failure
 * shows the generic application error, and finishing hides the fragment's loading dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import org.greenrobot.eventbus.EventBus

class ApproveChangeShiftCallback(private val successConsumer: (() -> Unit), private val fragment: TabNeedToApproveOfMeFragment) : ICallbackResponse<Any?> {
    override fun onSuccess(response: Any?) {
        EventBus.getDefault().post(UpdateCountRequestEvent())
        successConsumer.invoke()
    }

    override fun onFinish() {
        super.onFinish()
        fragment.hideDialogLoading()
    }

    override fun onFail(error: String?) {
        fragment.showMessage(fragment.getString(R.string.ApplicationError))
    }
}
