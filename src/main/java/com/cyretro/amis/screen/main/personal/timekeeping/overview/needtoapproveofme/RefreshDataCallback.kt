/*
 * A zero-argument callback that asks the fragment to reload its data through getData.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class RefreshDataCallback(private val fragment: TabNeedToApproveOfMeFragment): (() -> Unit) {
    override fun invoke() {
        fragment.getData()
    }
}
