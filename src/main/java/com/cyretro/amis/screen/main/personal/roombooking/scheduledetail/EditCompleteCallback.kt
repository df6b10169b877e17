package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

/**
 * After an edited booking is saved: reloads the detail and tells the screen that opened it.
 */
class EditCompleteCallback(private val fragment: ScheduleDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.getData()
        fragment.callBack?.invoke()
    }
}
