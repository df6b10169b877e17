/*
 * A zero-argument callback whose invocation makes the fragment reload its data through getData.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class InitRecyclerViewRefreshCallback(private val fragment: TabNeedToApproveOfMeFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.getData()
    }
}
