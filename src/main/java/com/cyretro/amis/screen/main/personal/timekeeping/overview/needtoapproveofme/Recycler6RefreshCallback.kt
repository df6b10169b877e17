package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

// Reloads the list when invoked.
class Recycler6RefreshCallback(
    private val fragment: TabNeedToApproveOfMeFragment
) : () -> Unit {

    /**
     * Works like Recycler3RefreshCallback: a () -> Unit that calls getData.
     */
    override fun invoke() {
        fragment.getData()
    }
}
