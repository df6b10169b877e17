/*
 * Like approval completion, reloads page one, then invokes the fragment's optional callBack.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

class RejectRefreshAction(private val fragment: ToMeBookingFragment) : () -> Unit {
    override fun invoke() {
        fragment.refresh()
        fragment.callBack?.invoke()
    }
}
