/*
 * Reloads the fragment's first page, then invokes its optional callBack, if set.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

class ApproveRefreshAction(val fragment: ToMeBookingFragment) : () -> Unit {
    override fun invoke() {
        fragment.refresh()
        fragment.callBack?.invoke()

    }

}
