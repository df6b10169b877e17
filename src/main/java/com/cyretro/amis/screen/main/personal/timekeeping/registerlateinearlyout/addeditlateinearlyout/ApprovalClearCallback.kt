/*
 * Resets the fragment's chosen approver and blanks its label, unless the callback receives exactly
 * true.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.TextView
import com.cyretro.amis.R

class ApprovalClearCallback(
    private val fragment: AddEditLateInEarlyOutFragment
) : Function1<Boolean?, Unit> {
    override fun invoke(cleared: Boolean?) {
        clearApproval(cleared)
    }

    private fun clearApproval(cleared: Boolean?) {
        // The reset runs for both false and null; only an explicit true keeps the approver. The
        // view!! call throws if the fragment has no view at that moment.
        if (cleared != true) {
            fragment.mApprovalID = null
            fragment.mApprovalName = null
            fragment.view!!.findViewById<TextView>(R.id.tvApproval).text = ""
        }
    }
}
