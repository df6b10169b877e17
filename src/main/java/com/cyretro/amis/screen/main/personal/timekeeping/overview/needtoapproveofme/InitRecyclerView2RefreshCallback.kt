/*
 * A zero-argument callback that reloads the tab by calling the fragment's getData.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

class InitRecyclerView2RefreshCallback(private val fragment: TabNeedToApproveOfMeFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.getData()
    }
}
