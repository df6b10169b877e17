/*
 * Shows a warning whose message is built from the clash list of an add response, one line per
 * clashing booking, with a single button that closes it. The response comes in through the
 * constructor and is read only when initView runs.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.dialog

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.roombooking.add.AddRoomBookingResponse

/**
 * Tells that the room is already booked at the chosen time, listing each clashing booking with
 * its time; the booking is not saved.
 */
class WarningAddDialog(private val response: AddRoomBookingResponse?) : BaseDialogFragment() {
    override fun getLayoutWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getLayoutId(): Int = R.layout.dialog_warning

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.duplicate_room_booking_title)
        // A null response or list gives an empty message. Each line takes the booking's name, its
        // start as date and time, and only the hour of its end; a missing date reaches
        // convertDateTime as an empty string.
        view.findViewById<TextView>(R.id.tvMessage).text = response?.listDuplicate.orEmpty().joinToString("\n") {
            getString(
                R.string.duplicate_room_booking_item,
                it.name,
                DateTimeUtil.convertDateTime(it.startDate ?: "", "dd/MM/yyyy HH:mm"),
                DateTimeUtil.convertDateTime(it.endDate ?: "", "HH:mm")
            )
        }
        view.findViewById<TextView>(R.id.tvAccept).setOnClickListener { dismiss() }
    }
}
