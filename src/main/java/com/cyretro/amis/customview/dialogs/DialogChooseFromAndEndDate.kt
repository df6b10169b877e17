/*
 * Presents a calendar dialog for picking a from-date and a to-date one at a time. Tapping either
 * header row chooses which of the two dates the next calendar tap sets, and each tap is checked
 * against the other stored date. Done hands both dates to the registered consumer and dismisses
 * the dialog. The chained setters only take effect if they run before the views are built, because
 * initView reads the stored dates and mode once to draw the first state.
 */
package com.cyretro.amis.customview.dialogs

import android.view.View

import androidx.core.content.ContextCompat

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon

import java.util.Calendar

import kotlinx.android.synthetic.main.dialog_choose_from_and_end_date.*

class DialogChooseFromAndEndDate : BaseDialogFragment() {
    // Stays null until a setter or an accepted tap fills it, and Done will not close the dialog
    // while either date is null.
    private var fromDate: Calendar? = null
    private var toDate: Calendar? = null
    // Chooses which date the next calendar tap writes: true writes fromDate and false writes
    // toDate.
    private var isChooseFromDate: Boolean = true
    // Called only from the Done button, after both dates have been checked.
    private var consumer: ((fromDate: Calendar, toDate: Calendar) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_from_and_end_date
    }

    override fun getLayoutWidth(): Int {
        // Integer arithmetic, so a 1080 px screen gives 1080 * 7 / 8 = 945 px; context!! throws if
        // the fragment is detached.
        return MISACommon.getScreenWidth(context!!) * 7 / 8
    }

    override fun initView(view: View) {
        dialog?.setCanceledOnTouchOutside(true)

        // This is set on the month view class rather than on this calendar instance, so every tap
        // reports a single day through onFirstDateSelected.
        DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
        calendar.setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
            override fun onFirstDateSelected(startDate: Calendar) {
                if (isChooseFromDate) {
                    // A rejected tap keeps the old value, so with a to-date already stored,
                    // tapping a later day for the from-date leaves fromDate unchanged and shows an
                    // error.
                    if (toDate != null && startDate.after(toDate)) {
                        MISACommon.showToastError(view.context, getString(R.string.error_to_date_can_not_before_from_date))
                    } else {
                        fromDate = startDate
                    }
                } else {
                    // Same-day picks pass both checks, because before and after are both false for
                    // an equal instant.
                    if (fromDate != null && startDate.before(fromDate)) {
                        MISACommon.showToastError(view.context, getString(R.string.error_from_date_can_not_after_to_date))
                    } else {
                        toDate = startDate
                    }
                }
                // Redrawing after rejected taps too puts the stored range back over the tapped day
                // and moves the month to toDate, or to today if toDate is unset.
                setViewCalendar()
                setTextDate()
            }

            override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
            }
        })
        setViewCalendar()
        setTextDate()
        tvDone.setOnClickListener {
            MISACommon.disableView(it)
            // fromDate is checked first, so if both are missing only the from-date message is
            // shown.
            if (fromDate == null) {
                MISACommon.showToastError(view.context, getString(R.string.please_enter_from_date))
                return@setOnClickListener
            }
            if (toDate == null) {
                MISACommon.showToastError(view.context, getString(R.string.please_enter_to_date))
                return@setOnClickListener
            }
            // Both dates were checked for null just above, so the assertions hold at this point.
            consumer?.invoke(fromDate!!, toDate!!)
            dismissAllowingStateLoss()
        }
        lnFromDate.setOnClickListener {
            MISACommon.disableView(it)
            isChooseFromDate = true
            setupViewTitle()
        }
        lnToDate.setOnClickListener {
            MISACommon.disableView(it)
            isChooseFromDate = false
            setupViewTitle()
        }
        setupViewTitle()
    }

    // Copies only the instant into a new Calendar, so later changes to the caller's object do not
    // reach the dialog; passing null keeps any earlier value.
    fun setFromDate(currentCalendar: Calendar?): DialogChooseFromAndEndDate {
        if (currentCalendar != null) {
            val x = currentCalendar.timeInMillis
            this.fromDate = Calendar.getInstance()
            this.fromDate?.timeInMillis = x
        }
        return this
    }

    fun setToDate(currentCalendar: Calendar?): DialogChooseFromAndEndDate {
        if (currentCalendar != null) {
            val x = currentCalendar.timeInMillis
            this.toDate = Calendar.getInstance()
            this.toDate?.timeInMillis = x
        }
        return this
    }

    // Sets which header is highlighted first and which date the first tap fills.
    fun setChooseFromDate(isChooseFromDate: Boolean): DialogChooseFromAndEndDate {
        this.isChooseFromDate = isChooseFromDate
        return this
    }

    fun setConsumer(consumer: ((Calendar, Calendar) -> Unit)?): DialogChooseFromAndEndDate {
        this.consumer = consumer
        return this
    }

    private fun setTextDate() {
        tvFromDate.text = DateTimeUtil.convertDateToString(fromDate?.time, "dd/MM/yyyy")
        tvToDate.text = DateTimeUtil.convertDateToString(toDate?.time, "dd/MM/yyyy")
    }

    private fun setViewCalendar() {
        // The month shown follows toDate rather than fromDate, with today as the fallback.
        calendar.setCurrentMonth(toDate ?: Calendar.getInstance())
        if (fromDate == null) {
            // With no from-date, toDate is passed as the start with no end, so it is drawn as a
            // single selected day.
            calendar.setSelectedDateRange(toDate, null)
        } else
            calendar.setSelectedDateRange(fromDate, toDate)
    }

    // Marks the active field with blue text and its underline, and greys the other field's title.
    private fun setupViewTitle() {
        if (isChooseFromDate) {
            tvFromDateTitle.setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))
            tvFromDate.setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))

            tvToDateTitle.setTextColor(ContextCompat.getColor(context!!, R.color.textGray))
            tvToDate.setTextColor(ContextCompat.getColor(context!!, R.color.textBlack))

            lineToDate.visibility = View.INVISIBLE
            lineFromDate.visibility = View.VISIBLE

        } else {
            tvFromDateTitle.setTextColor(ContextCompat.getColor(context!!, R.color.textGray))
            tvFromDate.setTextColor(ContextCompat.getColor(context!!, R.color.textBlack))

            tvToDateTitle.setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))
            tvToDate.setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))

            lineToDate.visibility = View.VISIBLE
            lineFromDate.visibility = View.INVISIBLE
        }
    }
}
