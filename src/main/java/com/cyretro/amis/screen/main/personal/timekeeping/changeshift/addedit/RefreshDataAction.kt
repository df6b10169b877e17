/*
 * Reloads only the fragment's data. Unlike the approval refresh actions, it does not invoke
 * refreshCallback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

class RefreshDataAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        refreshData()
    }

    private fun refreshData() {
        fragment.getData()
    }
}
