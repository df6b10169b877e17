/*
 * Callback that reloads the overtime list from the first page when it is invoked.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.mine

class ReloadAfterAddAction(private val fragment: MyOverTimeFragment) : () -> Unit {
    override fun invoke() {
        reloadData()
    }

    private fun reloadData() {
        fragment.getData(false)
    }
}
