/*
 * Hides the soft keyboard, then pops the current fragment off the navigator's stack, in that
 * order.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.common.MISACommon

class KeyboardHideAndPop(private val fragment: AddEditAbsentFragment) : () -> Unit {
    override fun invoke() {
        hideKeyboardAndPop()
    }

    private fun hideKeyboardAndPop() {
        MISACommon.hideKeyBoard(fragment.requireContext())
        fragment.navigator.popFragment()
    }
}
