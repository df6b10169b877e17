/*
 * Given to the edit screen as its consumer; invoking it reloads the fragment's data.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class OwnerOptionRefreshCallback (private val fragment: TabNeedToApproveOfMeFragment): (() -> Unit) {
    override fun invoke() {
        fragment.getData()
    }
}
