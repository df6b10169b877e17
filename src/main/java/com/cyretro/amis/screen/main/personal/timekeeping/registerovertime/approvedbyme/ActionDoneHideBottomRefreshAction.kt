/*
 * Runs the same steps in the same order as ActionDoneHideBottomAction: notify mCallback, call
 * getData(false), post ReloadDataFormEvent on the default EventBus, hide rlBottom and reload the
 * sibling forwardApplicationFragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.view.View
import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment

import org.greenrobot.eventbus.EventBus

class ActionDoneHideBottomRefreshAction(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    private fun runActionDoneRefresh() {
        fragment.mCallback.onActionDone()
        fragment.getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
        // The fragment's view must exist and its parent must be a RegisterOvertimeFragment, or the
        // !! or the cast throws.
        fragment.view!!.findViewById<LinearLayout>(R.id.rlBottom).visibility = View.GONE
        (fragment.parentFragment as RegisterOvertimeFragment).forwardApplicationFragment.getData(false)
    }

    override fun invoke() {
        runActionDoneRefresh()
    }
}
