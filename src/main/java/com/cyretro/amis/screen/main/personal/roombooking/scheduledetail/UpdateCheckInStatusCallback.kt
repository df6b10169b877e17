/*
 * Takes the three tenant flags from TenantSettingLoader and sets the check-in/check-out button and
 * the check-in status row. The button is hidden first. It is then shown only for approved or
 * approval-free bookings, inside the event time, and for the booker or a participant. Check-in
 * comes before a check-in date exists, and check-out comes after it, or at any time if check-in is
 * disabled.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.data.enums.roombooking.EStatusApprovalRoomBooking
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

import org.joda.time.DateTime

class UpdateCheckInStatusCallback(
  private val fragment: ScheduleDetailFragment, private val roomBooking: RoomBookingEntity?
)
  : ((Boolean, Boolean, Boolean) -> Unit) {
  override fun invoke(allowCheckIn: Boolean, allowCHeckOut: Boolean, requireRoomStatus: Boolean) {
    // Start and end are epoch millis from the booking dates; a missing or unparsed date falls back
    // to the current time.
    val eventStart = DateTimeUtil.convertStringToCalendar(fragment.mRoomBookingEntity?.startDate
      ?: "")?.time?.time ?: DateTime.now().millis
    val eventEnd = DateTimeUtil.convertStringToCalendar(fragment.mRoomBookingEntity?.endDate
      ?: "")?.time?.time ?: DateTime.now().millis
    // A force-ended event never counts as in time. For example, with a 09:00–10:00 booking, a time
    // of 09:30 gives true and 10:01 gives false.
    val inEventTime = if (fragment.mForceEndEvent) false else {
      val now = DateTime.now().toDate().time
      eventStart <= now && now <= eventEnd
    }
    // The button is hidden first so that one shown by an earlier call does not stay visible when
    // no case below applies.
    fragment.view!!.findViewById<FrameLayout>(R.id.frCheckInCheckOut).visibility = View.GONE
    if (allowCheckIn) {
      if (fragment.mRoomBookingEntity?.statusApproval
        == EStatusApprovalRoomBooking.NO_APPROVAL.value
        || fragment.mRoomBookingEntity?.statusApproval
        == EStatusApprovalRoomBooking.APPROVAL.value
      ) {
        // The user qualifies if the cached user ID is among the participant IDs (a null list
        // counts as no) or the user made the booking.
        if (inEventTime && (roomBooking?.participantListUser?.map { it.userID }
            ?.contains(AppPreferences.cacheUser.userID) == true
              || AppPreferences.cacheUser.userID == fragment.mRoomBookingEntity?.userID)) {
          // Check-in is offered only until a check-in date is recorded.
          if (fragment.mRoomBookingEntity?.checkinDate == null) {
            fragment.view!!.findViewById<FrameLayout>(R.id.frCheckInCheckOut).visibility = View.VISIBLE
            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvCheckInCheckOut).text = fragment.getString(R.string.check_in)
            fragment.view!!.findViewById<CardView>(R.id.cardCheckInCheckOut).setCardBackgroundColor(Color.parseColor("#0072EE"))
          }
        }
      }
    }
    if (allowCHeckOut) {
      if (fragment.mRoomBookingEntity?.statusApproval
        == EStatusApprovalRoomBooking.NO_APPROVAL.value
        || fragment.mRoomBookingEntity?.statusApproval
        == EStatusApprovalRoomBooking.APPROVAL.value
      ) {
        if (inEventTime && (roomBooking?.participantListUser?.map { it.userID }
            ?.contains(AppPreferences.cacheUser.userID) == true
              || AppPreferences.cacheUser.userID == fragment.mRoomBookingEntity?.userID)) {
          // With check-in enabled, check-out waits for a recorded check-in date, so it never
          // appears in the same state as the check-in button.
          if (allowCheckIn) {
            if (fragment.mRoomBookingEntity?.checkinDate != null) {
              fragment.view!!.findViewById<FrameLayout>(R.id.frCheckInCheckOut).visibility = View.VISIBLE
              fragment.view!!.findViewById<AppCompatTextView>(R.id.tvCheckInCheckOut).text = fragment.getString(R.string.check_out)
              fragment.view!!.findViewById<CardView>(R.id.cardCheckInCheckOut).setCardBackgroundColor(Color.parseColor("#D50000"))
            }
          } else {
            // Without check-in, check-out is offered whenever the shared conditions hold.
            fragment.view!!.findViewById<FrameLayout>(R.id.frCheckInCheckOut).visibility = View.VISIBLE
            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvCheckInCheckOut).text = fragment.getString(R.string.check_out)
            fragment.view!!.findViewById<CardView>(R.id.cardCheckInCheckOut).setCardBackgroundColor(Color.parseColor("#D50000"))
          }
        }
      }
    }
    // It is kept on the fragment; nothing in this method reads it.
    fragment.mRequireInputRoomStatus = requireRoomStatus
    // The status row shows only when the tenant allows check-in, whatever the approval state or
    // time.
    fragment.view!!.findViewById<LinearLayout>(R.id.lnCheckinCheckoutStatus).visibility =
      if (allowCheckIn) View.VISIBLE else View.GONE
    // The text and colour both depend on whether the check-in date is non-blank, the same test the
    // icon below uses.
    fragment.view!!.findViewById<TextView>(R.id.tvCheckInCheckOutStatus).apply {
      this.text = fragment.getString(
        if (!fragment.mRoomBookingEntity?.checkinDate.isNullOrEmptyOrBlankValue())
          R.string.checked_in else R.string.not_check_in_yet
      )
      this.setTextColor(
        if (!fragment.mRoomBookingEntity?.checkinDate.isNullOrEmptyOrBlankValue())
          Color.parseColor("#3fb42d") else fragment.resources.getColor(R.color.textGray)
      )
    }
    fragment.view!!.findViewById<ImageView>(R.id.icCheckinCheckoutStatus).setImageResource(
      if (!fragment.mRoomBookingEntity?.checkinDate.isNullOrEmptyOrBlankValue())
        R.drawable.ic_tick_checked_in else R.drawable.ic_tick_not_check_in
    )
    // Logs the three received flags at error level; the views are not changed.
    Log.e("jdoe tenant setting", "$allowCheckIn, $allowCHeckOut,$requireRoomStatus")
  }
}
