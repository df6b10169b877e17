/*
 * Shows a single-day calendar dialog that accepts only today or later days. Each tap is reduced to
 * a yyyyMMdd number and compared with today's number. Past days raise a message, and accepted days
 * go to the consumer. The dialog is not dismissed by this class after a tap, so several accepted
 * taps call the consumer several times. The chained setters must run before initView reads the
 * title and date.
 */
package com.cyretro.amis.customview.dialogs

import android.view.View

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.dialog_choose_single_date2_v2.*

import org.joda.time.DateTime

class DialogChooseJustSingleDateV2 : BaseDialogFragment() {
    private var currentDate: Calendar? = null
    private var consumer: ((calendar: Calendar) -> Unit)? = null
    private var title: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_single_date2_v2
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    override fun initView(view: View) {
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
                // Compare days as yyyyMMdd numbers so the time of day is ignored
                val selectionDate = (DateTimeUtil.convertDateToString(DateTime(startDate.time).toDate(), "yyyyMMdd") ?: "0").toInt()
                // If either conversion returns null, the fallback "0" makes that side 0, and a 0
                // for currentDay lets every tapped day pass.
                val currentDay = (DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd") ?: "0").toInt()
                // The strict less-than accepts today: yesterday in the same month gives a number
                // one lower and is rejected, while today's equal number passes.
                if (selectionDate < currentDay) {
                    showMessage(getString(R.string.from_date_must_be_less_than_equal_to_day))
                } else {
                    // The full Calendar is passed on, including the time of day the calendar view
                    // supplied.
                    consumer?.invoke(startDate)
                }
            }

            override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
            }
        })
    }

    /**
     * Copies the instant into a new Calendar so the caller's object is not shared; null keeps any
     * earlier value.
     */
    fun setCurrentDate(current: Calendar?): DialogChooseJustSingleDateV2 {
        if (current != null) {
            val x = current.timeInMillis
            this.currentDate = Calendar.getInstance()
            this.currentDate?.timeInMillis = x
        }
        return this
    }

    fun setCurrentDate(current: Date?): DialogChooseJustSingleDateV2 {
        if (current != null) {
            val x = current.time
            this.currentDate = Calendar.getInstance()
            this.currentDate?.timeInMillis = x
        }
        return this
    }

    fun setConsumer(consumer: ((calendar: Calendar) -> Unit)?): DialogChooseJustSingleDateV2 {
        this.consumer = consumer
        return this
    }

    fun setTitle(title: String?): DialogChooseJustSingleDateV2 {
        this.title = title
        return this
    }
}
