/*
 * Runs after the single-item approval started by OverdueCheckCallback: notifies mCallback, calls
 * getData(false) and posts ReloadDataFormEvent, leaving rlBottom untouched.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.events.ReloadDataFormEvent

import org.greenrobot.eventbus.EventBus

class ApproveRefreshAction(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    private fun runApproveRefresh() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    override fun invoke() {
        runApproveRefresh()
    }
}
