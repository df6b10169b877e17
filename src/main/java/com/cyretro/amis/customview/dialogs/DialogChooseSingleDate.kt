/*
 * Configure the dialog with the chained setters before showing it. initView puts the calendar into
 * single-date mode and opens it at currentDate's month, or today's. It also passes currentDate as
 * the preselected date. Tapping a day copies over the time of day from currentDate. Then it either
 * asks for a time in a 24-hour TimePickerDialog or hands the day on at once. Either way, the
 * dialog closes after the consumer is called.
 */
package com.cyretro.amis.customview.dialogs

import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import java.util.Calendar
import java.util.Date

/**
 * Picks one date from a month calendar, and with setShowHour(true) then the time of day; the
 * consumer gets the chosen moment.
 */
class DialogChooseSingleDate : BaseDialogFragment() {
    private var currentDate: Calendar? = null
    private var isShowHour = false
    private var consumer: ((calendar: Calendar) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_choose_single_date2

    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        // selectionMode is read and set through the DateRangeMonthView class, not this calendar
        // instance. So it also applies to month views drawn by other calendars afterwards.
        DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
        val calendar = view.findViewById<DateRangeCalendarView>(R.id.calendar)
        calendar.setCurrentMonth(currentDate ?: Calendar.getInstance())
        calendar.setSelectedDateRange(currentDate, null)
        calendar.setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
            override fun onFirstDateSelected(startDate: Calendar) {
                val current = currentDate
                if (current != null) {
                    // Only hour and minute are copied; other fields stay as the calendar supplies
                    // them. For example, a currentDate at 14:30 and a tap on the 5th give the 5th
                    // at 14:30.
                    startDate.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY))
                    startDate.set(Calendar.MINUTE, current.get(Calendar.MINUTE))
                }
                if (isShowHour) {
                    // The picker opens at the carried-over time, and the final true makes it a
                    // 24-hour picker. The consumer runs and this dialog closes only inside the
                    // time callback. So backing out of the picker leaves this dialog open with no
                    // result.
                    TimePickerDialog(requireContext(), { _, hour, minute ->
                        startDate.set(Calendar.HOUR_OF_DAY, hour)
                        startDate.set(Calendar.MINUTE, minute)
                        consumer?.invoke(startDate)
                        dismissAllowingStateLoss()
                    }, startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE), true).show()
                } else {
                    consumer?.invoke(startDate)
                    dismissAllowingStateLoss()
                }
            }

            // Left empty: in this dialog only the first selection is acted on.
            override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
            }
        })
    }

    fun setCurrentDate(current: Date?): DialogChooseSingleDate {
        // A null date leaves any earlier currentDate in place. The calendar falls back to today
        // only when no date was ever set.
        if (current != null) {
            currentDate = Calendar.getInstance().apply { time = current }
        }
        return this
    }

    fun setShowHour(isShowHour: Boolean): DialogChooseSingleDate {
        this.isShowHour = isShowHour
        return this
    }

    fun setConsumer(consumer: ((calendar: Calendar) -> Unit)?): DialogChooseSingleDate {
        this.consumer = consumer
        return this
    }
}
