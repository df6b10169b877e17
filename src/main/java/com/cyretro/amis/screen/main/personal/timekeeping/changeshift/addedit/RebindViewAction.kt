/*
 * Redraws the fragment's view and serves as the callback after a data reload.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

class RebindViewAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        fragment.bindView()
    }
}
