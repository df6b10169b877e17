/*
 * Reloads the schedule detail, then calls the fragment's callBack if one is set.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

class ProcessActionMoreCallback(
  private val fragment: ScheduleDetailFragment) : (() -> Unit) {
  override fun invoke() {
    fragment.getData()
    fragment.callBack?.invoke()
  }
}
