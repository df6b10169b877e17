/*
 * Wraps a message in a no-argument function that, when invoked, shows a button-less dialog through
 * the given fragment's parent fragment manager.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets

import com.cyretro.amis.screen.common.ModernDialogNoButton

class ShowNoButtonDialogAction(private val message: String, private val timeSheetsFragment: TimeSheetsFragment) :
    () -> Unit {

    private fun showDialog() {
        val dialog = ModernDialogNoButton.newInstance(message)
        dialog.show(timeSheetsFragment.parentFragmentManager)

    }

    override fun invoke() {
        showDialog()
    }

}
