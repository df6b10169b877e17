/*
 * Approves the fragment's current change-shift request without the invalid-shift check.
 * ValidateInfoListAction receives invalid results, and ApproveRefreshAction reloads on success.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

class ApproveChangeShiftAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        approveChangeShift()
    }

    private fun approveChangeShift() {
        (fragment.mPresenter as AddEditChangeShiftPresenter).approve(
            false,
            arrayListOf(fragment.mChangeShift!!),
            ValidateInfoListAction,
            ApproveRefreshAction(fragment)
        )
    }
}
