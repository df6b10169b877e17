/*
 * Invokes the fragment's optional callBack, if set, without reloading the list.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

class ScheduleCloseAction(private val fragment: ToMeBookingFragment) : () -> Unit {
    override fun invoke() {
        fragment.callBack?.invoke()
    }

}
