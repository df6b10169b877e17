/*
 * Approves the current request with the check flag off, ignores invalid-shift results, and on
 * success reloads through InvalidShiftRefreshAction.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

class ApproveChangeShiftNoCheckAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        approveChangeShift()
    }

    private fun approveChangeShift() {
        (fragment.mPresenter as AddEditChangeShiftPresenter).approve(
            false,
            arrayListOf(fragment.mChangeShift!!),
            EmptyInvalidShiftConsumer,
            InvalidShiftRefreshAction(fragment)
        )
    }
}
