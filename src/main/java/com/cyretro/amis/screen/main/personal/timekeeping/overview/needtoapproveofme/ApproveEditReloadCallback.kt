/*
 * Has the same shape as the other refresh callbacks here: invoking it only calls getData on the
 * held fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

// Reloads the list when invoked.
class ApproveEditReloadCallback(
    private val fragment: TabNeedToApproveOfMeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.getData()
    }

}
