/*
 * Reloads the detail fragment's data, then runs its optional callBack, which is skipped when null.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

class RefreshScheduleAction(private val fragment: ScheduleDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.getData()
        fragment.callBack?.invoke()
    }
}
