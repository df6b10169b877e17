/*
 * Function object given to the send request that reloads the fragment's list from page 1.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

class ReloadOnSendCallback(private val fragment: MyChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()
    private fun reloadData() {
        fragment.getData(false);
    }
}
