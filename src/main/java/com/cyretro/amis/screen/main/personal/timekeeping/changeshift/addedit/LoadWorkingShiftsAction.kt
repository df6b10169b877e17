/*
 * Requests all working shifts and then reloads the fragment's data.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

class LoadWorkingShiftsAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        loadWorkingShifts()
    }

    private fun loadWorkingShifts() {
        (fragment.mPresenter as AddEditChangeShiftPresenter).getAllWorkingShift(
            AllWorkingShiftsLoadedAction(
                fragment
            )
        )
        // getData runs right after the request is issued, not from its callback, so it cannot
        // depend on listAllWorkingShift being filled yet.
        fragment.getData()
    }
}
