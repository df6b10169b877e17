/*
 * Full-screen picker for the start and end of an application, each edited through a platform date
 * dialog and a 24-hour time dialog. newInstance copies the two dates into Calendar fields that the
 * pickers change in place, and every change redraws all four labels. Done either shows an error,
 * when checkRange is on and the end is before the start, or hands both calendars to the listener
 * and pops the screen.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_absent_time.*
import java.util.Calendar
import java.util.Date

/**
 * Picks the start and the end (date and time) of an application. Done hands both to the listener
 * and closes the screen; with checkRange an end before the start is refused with a message.
 */
class AbsentTimeFragment : BaseFragment<BaseEmptyPresenter>() {

    interface IAbsentTimeListener {
        fun onDone(fromTime: Calendar?, toTime: Calendar?)
    }

    companion object {
        fun newInstance(
            fromDate: Date,
            toDate: Date,
            checkRange: Boolean,
            listener: IAbsentTimeListener
        ) = AbsentTimeFragment().apply {
            // Only the instants are copied in; these Calendars use the device's default time zone,
            // which decides the date and time shown.
            fromTime.time = fromDate
            toTime.time = toDate
            this.checkRange = checkRange
            this.listener = listener
        }
    }

    val fromTime: Calendar = Calendar.getInstance()
    val toTime: Calendar = Calendar.getInstance()
    private var checkRange = true
    private var listener: IAbsentTimeListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_absent_time

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        displayTime()
        ivBack.setOnClickListener { navigator.popFragment() }
        tvFromDate.setOnClickListener { pickDate(fromTime) }
        tvFromTime.setOnClickListener { pickTime(fromTime) }
        tvToDate.setOnClickListener { pickDate(toTime) }
        tvToTime.setOnClickListener { pickTime(toTime) }
        tvDone.setOnClickListener { done() }
    }

    /** An end before the start is refused when checkRange is set; otherwise both go back. */
    fun done() {
        // Calendar.before compares full instants, so an end equal to the start passes. Seconds
        // carried over from the dates passed in also count: a start at 08:00:30 and an end at
        // 08:00:00 are refused, though both show 08:00.
        if (checkRange && toTime.before(fromTime)) {
            tvError.visibility = View.VISIBLE
            tvError.text = getString(R.string.end_time_before_start_time)
            return
        }
        // The listener receives the same Calendar objects this fragment edits, not copies.
        listener?.onDone(fromTime, toTime)
        navigator.popFragment()
    }

    private fun pickDate(calendar: Calendar) {
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            displayTime()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTime(calendar: Calendar) {
        TimePickerDialog(requireContext(), { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            displayTime()
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
    }

    private fun displayTime() {
        // Every redraw hides the error, so changing any value clears an earlier refusal.
        tvError.visibility = View.GONE
        tvFromDate.text = DateTimeUtil.convertDateToString(fromTime.time, "dd/MM/yyyy")
        tvFromTime.text = DateTimeUtil.convertDateToString(fromTime.time, "HH:mm")
        tvToDate.text = DateTimeUtil.convertDateToString(toTime.time, "dd/MM/yyyy")
        tvToTime.text = DateTimeUtil.convertDateToString(toTime.time, "HH:mm")
    }
}
