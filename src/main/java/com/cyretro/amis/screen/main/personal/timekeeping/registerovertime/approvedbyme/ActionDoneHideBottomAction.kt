/*
 * Runs, in order, the steps after an action on a ToMeOverTimeFragment item finishes: notify
 * mCallback, call getData(false), post ReloadDataFormEvent, hide rlBottom, then reload the
 * parent's forwardApplicationFragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.view.View
import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment

import org.greenrobot.eventbus.EventBus

class ActionDoneHideBottomAction(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    private fun runActionDone() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
        // The fragment needs a live view and a RegisterOvertimeFragment parent, or the !! or the
        // cast throws.
        fragment.view!!.findViewById<LinearLayout>(R.id.rlBottom).visibility = View.GONE
        (fragment.parentFragment as RegisterOvertimeFragment).forwardApplicationFragment.getData(false)
    }

    override fun invoke() {
        runActionDone()
    }
}
