/*
 * Reports this request's ID to the delete listener if one is set, then reloads the data and
 * redraws the view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

class DeleteAndRebindAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        fragment.deleteChangeShiftConsumer?.invoke(fragment.changeShiftId)
        fragment.initBaseModel(
            RebindViewAction(fragment)
        )
    }
}
