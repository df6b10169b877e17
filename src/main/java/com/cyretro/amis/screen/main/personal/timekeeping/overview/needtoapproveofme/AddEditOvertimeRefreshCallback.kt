/*
 * Wraps the fragment's getData in a () -> Unit so it can be passed wherever a plain lambda is
 * expected.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

// Reloads the list when invoked.
class AddEditOvertimeRefreshCallback(
    private val fragment: TabNeedToApproveOfMeFragment
) : () -> Unit {

    override fun invoke() {
        fragment.getData()
    }

}
