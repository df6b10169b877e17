/*
 * After a forward finishes, notifies mCallback, calls getData(false), posts ReloadDataFormEvent
 * and reloads the parent's forwardApplicationFragment, leaving rlBottom as it is. The parent cast
 * throws unless the fragment sits in a RegisterOvertimeFragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment

import org.greenrobot.eventbus.EventBus

class ForwardDoneCallback(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    private fun runForwardDone() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
        (fragment.parentFragment as RegisterOvertimeFragment).forwardApplicationFragment.getData(false)

    }

    override fun invoke() {
        runForwardDone()
    }
}
