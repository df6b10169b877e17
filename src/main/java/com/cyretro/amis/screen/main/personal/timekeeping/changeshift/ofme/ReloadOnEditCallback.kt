/*
 * Function object given to the edit screen that reloads the fragment's list from page 1.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

class ReloadOnEditCallback(private val fragment: MyChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()
    private fun reloadData() {
        fragment.getData(false);
    }
}
