/*
 * After an approval finishes, notifies mCallback, reloads the fragment's list with getData(false)
 * and posts ReloadDataFormEvent on the default EventBus.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.events.ReloadDataFormEvent

import org.greenrobot.eventbus.EventBus

class ApproveDoneCallback(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    private fun runApproveDone() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    override fun invoke() {
        runApproveDone()
    }
}
