/*
 * After a successful check-out, it sets mForceEndEvent, which makes UpdateCheckInStatusCallback
 * treat the event as outside its time, then shows the success toast and reloads the detail.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class CheckoutSuccessCallback(private val fragment: ScheduleDetailFragment) : (() -> Unit) {
  override fun invoke() {
    fragment.mForceEndEvent = true
    MISACommon.showToastError(
      fragment.mActivity,
      fragment.getString(R.string.checkout_success)
    )
    fragment.getData()
  }
}
