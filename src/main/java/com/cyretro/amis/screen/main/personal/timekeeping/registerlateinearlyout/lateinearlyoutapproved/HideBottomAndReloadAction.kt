/*
 * Resets the fragment after an action has finished. It runs the fragment's optional consumer,
 * leaves selection mode, reloads the list and hides the bottom bar. It then asks the parent
 * fragment's forwardApplicationFragment to reload its data too.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment

class HideBottomAndReloadAction(
    private val fragment: ToMeLateInEarlyOutFragment
) : () -> Unit {

    override fun invoke() {
        fragment.apply {
            mConsumer?.let {
                it()
            }
            isSelectApproval(false)
            getListUpdateApproveByMe(false)
            // view!! throws if the view is gone, and the parent must be a
            // RegisterLateInEarlyOutFragment or the cast that follows throws.
            view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
            ((parentFragment as RegisterLateInEarlyOutFragment).forwardApplicationFragment).getData(false)
        }
    }
}
