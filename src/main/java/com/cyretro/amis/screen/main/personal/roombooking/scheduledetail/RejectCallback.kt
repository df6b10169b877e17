/*
 * Rejects the fragment's current booking: it stores the reject status and the comment with its
 * outer whitespace trimmed, then passes the entity to the presenter; it does nothing when no
 * booking is loaded.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.amis.data.enums.roombooking.EStatusApprovalRoomBooking

class RejectCallback(private val fragment: ScheduleDetailFragment) : ((String) -> Unit) {
  override fun invoke(it: String) {
    fragment.mRoomBookingEntity?.statusApproval = EStatusApprovalRoomBooking.REJECT_APPROVAL.value
    fragment.mRoomBookingEntity?.commentApproval = it.trim()
    fragment.mRoomBookingEntity?.let { fragment.mPresenter.approveOrRejectEvent(it) }
  }
}
