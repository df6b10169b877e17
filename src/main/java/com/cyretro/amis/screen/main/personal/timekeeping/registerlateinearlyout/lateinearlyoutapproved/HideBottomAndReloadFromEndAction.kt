/*
 * Clears selection mode on the wrapped fragment and reloads its list. It runs the optional
 * consumer first and then hides the bottom bar. Finally it triggers a getData(false) reload on the
 * parent's forwardApplicationFragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment

class HideBottomAndReloadFromEndAction(
    private val fragment: ToMeLateInEarlyOutFragment
) : () -> Unit {

    override fun invoke() {
        fragment.apply {
            mConsumer?.let {
                it()
            }
            isSelectApproval(false)
            getListUpdateApproveByMe(false)
            // Both this view!! and the cast on the next statement throw if the fragment is
            // detached or its parent has another type.
            view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
            ((parentFragment as RegisterLateInEarlyOutFragment).forwardApplicationFragment).getData(
                false
            )
        }
    }
}
