/*
 * Handles the result code of an approval check for the fragment it wraps. Any result other than 5
 * shows an info dialog with a fixed failure message. A result of 5 sends all held IDs to the
 * presenter's approve call. When that call completes, the fragment leaves selection mode, reloads
 * its list and hides the bottom bar.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import android.widget.LinearLayout

class ApproveListResultAction(
    private val fragment: ToMeLateInEarlyOutFragment,
    private val ids: List<String>
) : (Int?) -> Unit {

    override fun invoke(result: Int?) {
        fragment.apply {
            // Null also fails this test, so only a result of exactly 5 reaches the approve branch.
            if (result == null || result != 5) {
                val modernDialogInfo = ModernDialogInfo.newInstance(
                    title = null,
                    content = getString(R.string.false_approve_multi_lateinearlyout_process),
                    consumer = null
                )
                modernDialogInfo.show(mActivity.supportFragmentManager)
            } else {
                // IDs are sent as one semicolon-separated string, e.g. ["7", "9"] becomes "7;9";
                // an empty list sends an empty string.
                mPresenter.approve(
                    ids.joinToString(";")
                ) {
                    mConsumer?.let {
                        it()
                    }
                    isSelectApproval(false)
                    getListUpdateApproveByMe(false)
                    // view!! throws if the fragment no longer has a view when the approve callback
                    // runs.
                    view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                }
            }
        }

    }
}
