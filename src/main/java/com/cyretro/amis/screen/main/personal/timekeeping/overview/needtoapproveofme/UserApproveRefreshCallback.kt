/*
 * The consumer for the approver's edit screen; invoking it reloads the tab's data.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class UserApproveRefreshCallback(private val fragment: TabNeedToApproveOfMeFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.getData()
    }
}
