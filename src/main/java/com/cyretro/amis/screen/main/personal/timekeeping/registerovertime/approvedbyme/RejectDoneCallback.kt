/*
 * After a rejection finishes, notifies mCallback, calls getData(false) and posts
 * ReloadDataFormEvent; rlBottom and the forwarding list are not touched.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.events.ReloadDataFormEvent

import org.greenrobot.eventbus.EventBus

class RejectDoneCallback(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    private fun runRejectDone() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    override fun invoke() {
        runRejectDone()
    }
}
