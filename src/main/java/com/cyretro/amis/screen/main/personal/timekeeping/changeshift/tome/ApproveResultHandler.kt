/*
 * Turns the integer result of an approval prompt into an action on ToMeChangeShiftFragment. As a
 * function from Int? to Unit it can be passed as a callback, and invoke simply forwards to
 * handleApproveResult.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveResultHandler(
    private val fragment: ToMeChangeShiftFragment
) : Function1<Int?, Unit> {

    override fun invoke(p1: Int?) {
        handleApproveResult(p1)
    }

    fun handleApproveResult(result: Int?) {
        // Only exactly 5 starts approval of the selected items; null or any other value shows the
        // multi-approval failure dialog.
        if (result == 5) {
            fragment.mPresenter.approve(
                true, fragment.getSelectedList(),
                ShowInvalidShiftDialog(fragment),
                RefreshAfterDialog(fragment)
            )
        } else {
            val dialog: BaseDialogFragment = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_approve_multi_changeshift_process),
                null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
