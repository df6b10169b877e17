/*
 * Acts on a result code for the wrapped fragment and its IDs. A result other than 5, or null,
 * shows a failure dialog. A result of exactly 5 approves every ID through the presenter. Once that
 * call completes, it runs the fragment's consumer if one is set, clears selection, refreshes the
 * list and hides the bottom bar.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import android.widget.LinearLayout

class ApproveResultAction(
    private val fragment: ToMeLateInEarlyOutFragment,
    private val ids: List<String>
) : (Int?) -> Unit {

    override fun invoke(result: Int?) {
        fragment.apply {
            if (result == null || result != 5) {
                val modernDialogInfo = ModernDialogInfo.newInstance(
                    title = null,
                    content = getString(R.string.false_approve_multi_lateinearlyout_process),
                    consumer = null
                )
                modernDialogInfo.show(mActivity.supportFragmentManager)
            } else {
                // The IDs are joined with ";" into a single argument, so ["3", "4", "5"] goes out
                // as "3;4;5".
                mPresenter.approve(
                    ids.joinToString(";")
                ) {
                    mConsumer?.let {
                        it()
                    }
                    isSelectApproval(false)
                    getListUpdateApproveByMe(false)
                    // Requires the fragment's view to still exist at callback time; otherwise !!
                    // throws.
                    view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                }
            }
        }

    }
}
