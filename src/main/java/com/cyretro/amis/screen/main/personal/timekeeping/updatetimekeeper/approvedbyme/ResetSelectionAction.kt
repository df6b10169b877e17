/*
 * Leaves selection mode and refreshes the screen. It cancels in the parent, runs the optional
 * mConsumer, turns selection off, reloads the approve-by-me list, hides the bottom bar and reloads
 * the parent's forward fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import android.view.View
import android.widget.LinearLayout

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

class ResetSelectionAction(
    private val fragment: ToMeUpdateTimeKeeperFragment
) : () -> Unit {
    /**
     * ShowForwardDialogAction hands this to ForwardUpdateTimeKeeperDialog; it needs an
     * UpdateTimekeeperFragment parent and a live view, or the cast or !! throws.
     */
    override operator fun invoke() {
        (fragment.parentFragment as UpdateTimekeeperFragment).cancelClicked()
        fragment.mConsumer?.invoke()
        fragment.isSelectApproval(false)
        fragment.getListUpdateApproveByMe(false)
        fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
        (fragment.parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(false)
    }
}
