/*
 * Invoked as a () -> Unit; each call reloads the list with fragment.getData(false).
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

class RefreshAfterDialog(
    private val fragment: ToMeChangeShiftFragment
) : () -> Unit {
    override fun invoke() {
        refreshDataAfterDialog()
    }

    fun refreshDataAfterDialog() {
        fragment.getData(false)
    }
}
