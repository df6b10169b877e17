/*
 * Dialog for picking one calendar day, which it hands back through a callback when Done is tapped.
 * initView hides the llDateContent layout and the divider, switches the calendar to single
 * selection and then wires up the listeners. Each first-date tap is stored in dateChoose. Done
 * acts only when that date is before the current moment: it passes the same Calendar as both start
 * and end, then dismisses. setConsumer has to be called before Done is tapped, or the result goes
 * nowhere.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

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

class DialogChooseDate : BaseDialogFragment() {
    private var consumer: ((Calendar?, Calendar?) -> Unit)? = null
    private var dateChoose: Calendar? = null

    private fun initEvents() {
        try {
            requireView().findViewById<DateRangeCalendarView>(R.id.calendar).setCalendarListener(
                object: DateRangeCalendarViewApi.CalendarListener {
                    override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
                        TODO("Not yet implemented")
                    }

                    override fun onFirstDateSelected(startDate: Calendar) {
                        // A later tap overwrites this, so Done uses the latest date picked.
                        dateChoose = startDate
                    }

                }
            )

            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
                // The comparison is against the current instant, so with no date or a future date
                // the tap does nothing and the dialog stays open.
                if (dateChoose != null && dateChoose!!.before(Calendar.getInstance())) {
                    // Disabling the button stops a second tap from invoking the consumer again
                    // before the dialog closes.
                    MISACommon.disableView(it)
                    consumer?.invoke(dateChoose, dateChoose)
                    dismissAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_from_and_end_date
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(context!!) * 7 / 8
    }

    override fun initView(view: View) {
        try {
            setVisibilityDateContent()
            // selectionMode is set on DateRangeMonthView itself, not on this dialog's calendar, so
            // it holds for every month view that reads it later.
            DateRangeMonthView.selectionMode = SelectionMode.MODE_SINGLE
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    fun setConsumer(consumer: ((Calendar?, Calendar?) -> Unit)?): DialogChooseDate {
        this.consumer = consumer
        return this
    }

    fun setVisibilityDateContent() {
        try {
            requireView().findViewById<LinearLayout>(R.id.llDateContent).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
