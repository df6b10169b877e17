package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

/**
 * Reloads the fragment's data, and the list it was opened from, after the approval succeeds.
 */
class InvalidShiftRefreshAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        refreshData()
    }

    private fun refreshData() {
        fragment.getData()
        fragment.refreshCallback?.invoke()
    }
}
