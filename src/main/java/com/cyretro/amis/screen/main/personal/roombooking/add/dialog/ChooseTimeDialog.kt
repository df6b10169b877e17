/*
 * Builds a start and an end DateTime on one fixed day from two 24-hour time pickers. newInstance
 * has to set the day, the times to preselect and the callback before the dialog is shown, because
 * initView reads those fields to seed the pickers. The callback runs only when the end is strictly
 * later than the start, and only after the dialog has dismissed itself.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.dialog

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.TimePicker
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import org.joda.time.DateTime

/**
 * Chooses the start and end hour of a booking on the booking's day. Done hands both on; an end
 * that is not after the start is refused with a message.
 */
class ChooseTimeDialog : BaseDialogFragment() {
    /**
     * Defaults to now, so withTime always has a date to build on when newInstance is given a null
     * day.
     */
    private var day: DateTime = DateTime.now()
    private var start: DateTime? = null
    private var end: DateTime? = null
    private var consumer: ((DateTime, DateTime) -> Unit)? = null

    companion object {
        fun newInstance(day: DateTime?, start: DateTime?, end: DateTime?, consumer: (DateTime, DateTime) -> Unit) =
            ChooseTimeDialog().apply {
                this.day = day ?: DateTime.now()
                this.start = start
                this.end = end
                this.consumer = consumer
            }
    }

    override fun getLayoutWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getLayoutId(): Int = R.layout.dialog_choose_time_room_booking

    override fun initView(view: View) {
        val tpStart = view.findViewById<TimePicker>(R.id.tpStart)
        val tpEnd = view.findViewById<TimePicker>(R.id.tpEnd)
        tpStart.setIs24HourView(true)
        tpEnd.setIs24HourView(true)
        // With no start the pickers open at the current time; with no end, one hour after the
        // start. For example, 09:30 seeds 10:30, while 23:30 seeds 00:30, which Done then refuses
        // because both times land on day.
        val s = start ?: DateTime.now()
        val e = end ?: s.plusHours(1)
        tpStart.hour = s.hourOfDay
        tpStart.minute = s.minuteOfHour
        tpEnd.hour = e.hourOfDay
        tpEnd.minute = e.minuteOfHour
        view.findViewById<TextView>(R.id.tvCancelTime).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvDoneTime).setOnClickListener {
            // Both picks are placed on the same day with seconds and millis set to zero, so a
            // range never crosses midnight. Equal times also fail the isAfter check: 10:00 to
            // 10:00 is refused.
            val from = day.withTime(tpStart.hour, tpStart.minute, 0, 0)
            val to = day.withTime(tpEnd.hour, tpEnd.minute, 0, 0)
            if (!to.isAfter(from)) {
                showMessage(getString(R.string.validate_time_room_booking))
                return@setOnClickListener
            }
            dismiss()
            consumer?.invoke(from, to)
        }
    }
}
