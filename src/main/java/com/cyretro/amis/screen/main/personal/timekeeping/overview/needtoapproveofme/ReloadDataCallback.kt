/*
 * Reloads the tab's data by calling fragment.getData() whenever this callback is invoked.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class ReloadDataCallback(private val fragment: TabNeedToApproveOfMeFragment) : () -> Unit{
    override fun invoke() {
        fragment.getData()
    }
}
