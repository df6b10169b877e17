/*
 * Hides the keyboard, reports the deleted request's ID to the listener if one is set, and closes
 * the screen. It needs a context.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.common.MISACommon

class HideKeyboardAndDeleteAction(private val fragment: AddEditChangeShiftFragment) : () -> Unit {
    override fun invoke() {
        MISACommon.hideKeyBoard(fragment.context!!)
        fragment.deleteChangeShiftConsumer?.invoke(fragment.changeShiftId)
        fragment.navigator.popFragment()
    }
}
