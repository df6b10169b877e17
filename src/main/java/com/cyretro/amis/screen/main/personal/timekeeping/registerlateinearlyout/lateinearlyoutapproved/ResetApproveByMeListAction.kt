/*
 * Reloads the fragment's approve-by-me list by calling getListUpdateApproveByMe(false).
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

class ResetApproveByMeListAction(
    private val fragment: ToMeLateInEarlyOutFragment
) : () -> Unit {

    override fun invoke() {
        fragment.apply {
            getListUpdateApproveByMe(false)
        }
    }
}
