/*
 * Callback that reloads the fragment's approved-by-me list by calling
 * getListUpdateApproveByMe(false).
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

internal class ReloadApproveListAction(
    private val fragment: ToMeUpdateTimeKeeperFragment
) : () -> Unit {

    override fun invoke() {
        fragment.getListUpdateApproveByMe(false)
    }
}
