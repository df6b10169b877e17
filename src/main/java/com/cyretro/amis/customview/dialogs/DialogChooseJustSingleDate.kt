/*
 * Shows a calendar dialog for picking a single day, with an optional title row. The first tap
 * passes the chosen day to the consumer and closes the dialog, so the dialog returns at most one
 * result per showing. The chained setters must run before the views are built, because initView
 * reads the title and date only once.
 */
package com.cyretro.amis.customview.dialogs

import android.view.View

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.dialog_choose_single_date2.*

class DialogChooseJustSingleDate : BaseDialogFragment() {
    private var currentDate: Calendar? = null
    private var consumer: ((calendar: Calendar) -> Unit)? = null
    private var title: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_single_date2
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    override fun initView(view: View) {
        // A null or empty title hides the row entirely with GONE, so it takes no space.
        if (title != null && title!!.isNotEmpty()) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        } else {
            tvTitle.visibility = View.GONE
        }

        // This is set on the month view class rather than on this calendar, so each tap arrives as
        // onFirstDateSelected.
        DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
        calendar.setCurrentMonth(currentDate ?: Calendar.getInstance())
        // A null currentDate leaves no day selected, while the month still opens on today.
        calendar.setSelectedDateRange(currentDate, null)

        calendar.setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
            override fun onFirstDateSelected(startDate: Calendar) {
                // Any day is accepted here; there is no range check before the consumer runs.
                consumer?.invoke(startDate)
                dismissAllowingStateLoss()
            }

            override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
            }
        })
    }

    // Copies the instant into a new Calendar so the caller's object is not shared; null keeps any
    // earlier value.
    fun setCurrentDate(current: Calendar?): DialogChooseJustSingleDate {
        if (current != null) {
            val x = current.timeInMillis
            this.currentDate = Calendar.getInstance()
            this.currentDate?.timeInMillis = x
        }
        return this
    }

    // Same as the Calendar overload, but takes the epoch milliseconds from a Date.
    fun setCurrentDate(current: Date?): DialogChooseJustSingleDate {
        if (current != null) {
            val x = current.time
            this.currentDate = Calendar.getInstance()
            this.currentDate?.timeInMillis = x
        }
        return this
    }

    fun setConsumer(consumer: ((calendar: Calendar) -> Unit)?): DialogChooseJustSingleDate {
        this.consumer = consumer
        return this
    }

    fun setTitle(title: String?): DialogChooseJustSingleDate {
        this.title = title
        return this
    }
}
