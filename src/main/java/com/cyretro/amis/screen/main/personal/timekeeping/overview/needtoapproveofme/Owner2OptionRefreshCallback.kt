package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

/**
 * Reloads the fragment's data and behaves the same as OwnerOptionRefreshCallback.
 */
class Owner2OptionRefreshCallback (private val fragment: TabNeedToApproveOfMeFragment): (() -> Unit) {
    override fun invoke() {
        fragment.getData()
    }
}
