package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

// Reloads the list when invoked.
class UpdateTimeKeeperRefreshCallback(
    private val fragment: TabNeedToApproveOfMeFragment
) : () -> Unit {

    /**
     * Works like AddEditOvertimeRefreshCallback: a () -> Unit that calls getData.
     */
    override fun invoke() {
        fragment.getData()
    }
}
