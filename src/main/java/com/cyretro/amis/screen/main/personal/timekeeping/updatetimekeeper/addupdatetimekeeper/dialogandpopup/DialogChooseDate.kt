/*
 * Shows a calendar dialog in which the user picks a single day and confirms it with a done button.
 * Tapping a day stores it in dateChoose. Tapping done passes that day to the consumer as both the
 * start and the end. Unless ignoreValidate is set, the day must be strictly in the past. Otherwise
 * an error dialog from DialogErrorUpdateTime opens, and accepting it closes this dialog too.
 * initView hides the date header, switches the calendar library to single selection and then wires
 * these events.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi
import com.archit.calendardaterangepicker.customviews.DateRangeMonthView
import com.archit.calendardaterangepicker.models.SelectionMode
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

import java.util.Calendar

/**
 * When true, the past-date check is skipped, so any value, even null, goes to the consumer.
 */
class DialogChooseDate(var ignoreValidate: Boolean = false) : BaseDialogFragment() {
    /**
     * The single selected day, set by setDateChoose or by tapping a day in the calendar.
     */
    private var dateChoose: Calendar? = null

    private var consumer: ((Calendar?, Calendar?) -> Unit)? = null

    private fun initEvents() {
        try {
            requireView().findViewById<DateRangeCalendarView>(R.id.calendar).setCalendarListener(object : DateRangeCalendarViewApi.CalendarListener {
                override fun onFirstDateSelected(startDate: Calendar) {
                    dateChoose = startDate
                }

                override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
                    TODO("Not yet implemented")
                }

            })

            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener { v ->
                if (!ignoreValidate) {
                    // Only a time strictly earlier than the moment of the tap passes; null or a
                    // later value opens the error dialog and the consumer is not called.
                    if (dateChoose != null && dateChoose!!.before(Calendar.getInstance())) {
                        MISACommon.disableView(v)
                        // The same Calendar is passed as start and end because only one day is
                        // chosen.
                        consumer?.invoke(dateChoose, dateChoose)
                        dismissAllowingStateLoss()
                    } else {
                        showDialogErrorChooseDate()
                    }
                } else {
                    MISACommon.disableView(v)
                    consumer?.invoke(dateChoose, dateChoose)
                    dismissAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // For example, a 1080 px wide screen gives 945 px.
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_from_and_end_date
    }

    override fun initView(view: View) {
        try {
            setVisibilityDateContent()
            // This is set on the class rather than on this view, so it applies to every month view
            // created afterwards.
            DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setConsumer(consumer: ((Calendar?, Calendar?) -> Unit)?): DialogChooseDate {
        this.consumer = consumer
        return this
    }

    /**
     * Only sets the field; the calendar view is not told, so tapping a day later replaces this
     * value.
     */
    fun setDateChoose(calendar: Calendar) {
        this.dateChoose = calendar
    }

    fun setVisibilityDateContent() {
        try {
            // Hides the date content row and its divider in the shared from/end layout, leaving
            // only the calendar.
            requireView().findViewById<LinearLayout>(R.id.llDateContent).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun showDialogErrorChooseDate() {
        try {
            val dialog = DialogErrorUpdateTime.newInstance(mActivity.resources.getString(R.string.error_date_update_time_keeper))
            dialog.onClickAccept = object : DialogErrorUpdateTime.OnClickAccept {
                override fun onClickAccept() {
                    // Accepting the error also closes the picker, and the consumer is not called.
                    this@DialogChooseDate.dismiss()
                }
            }
            dialog.show(requireFragmentManager())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
