/*
 * Reloads the ToMeOverTimeFragment list via getData(false); ToMeOverTimeOptionCallback hands it to
 * the edit screen.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

class RefreshDataCallback(private val fragment: ToMeOverTimeFragment) : () -> Unit {
    private fun runRefreshData() {
        fragment.getData(false)
    }

    override fun invoke() {
        runRefreshData()
    }
}
