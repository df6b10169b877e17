/*
 * Marks the fragment's current booking as approved and passes it to the presenter; if no booking
 * is loaded, nothing happens.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.amis.data.enums.roombooking.EStatusApprovalRoomBooking

class ApproveCallback(private val fragment: ScheduleDetailFragment) : (() -> Unit) {
  override fun invoke() {
    fragment.mRoomBookingEntity?.statusApproval = EStatusApprovalRoomBooking.APPROVAL.value
    fragment.mRoomBookingEntity?.let { fragment.mPresenter.approveOrRejectEvent(it) }
  }
}
