/*
 * A function object whose only effect is calling the fragment's getData to reload its list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

internal class ReloadAfterDeleteAction(
    private val fragment: TabNeedToApproveOfMeFragment
) : () -> Unit {

    override fun invoke() {
        fragment.run {
            getData()
        }
    }

}
