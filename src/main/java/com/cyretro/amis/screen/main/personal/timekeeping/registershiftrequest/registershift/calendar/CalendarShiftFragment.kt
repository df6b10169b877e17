/*
 * Shows a registration period as a seven-column grid of days, each cell giving the day of the
 * month and the number of shifts picked. `refresh` rebuilds the fragment-owned `days` list from
 * `registeredDays`, which merges unsent cached picks over the saved detail. `initView` sets the
 * adapter and then calls `refresh`, and a tap passes the day's date to `onSelectDay`.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.TextRowHolder
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.registeredDays
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift.DateWithListWorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.textRow
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_calendar_shift.*
import java.util.Date

/** The calendar tab of a registration period: each day with how many shifts are picked; a tap opens the day. */
class CalendarShiftFragment : BaseFragment<BaseEmptyPresenter>() {
    private var registerShift: RegisterShift? = null
    private var detail: RegisterShiftDetail? = null
    /**
     * Defaults to a no-op until newInstance sets it.
     */
    private var onSelectDay: (Date) -> Unit = {}
    private val days = arrayListOf<DateWithListWorkingShift>()

    override fun getLayoutId() = R.layout.fragment_calendar_shift

    override fun getPresenter() = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        // Cells start with the period's first day in the first column, whatever its weekday, so
        // columns do not line up with weekdays.
        rvCalendar.layoutManager = GridLayoutManager(context, 7)
        rvCalendar.adapter = object : RecyclerView.Adapter<TextRowHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent.context)
            override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
                val day = days[position]
                // A day with three picked shifts on the 5th reads "05\n3"; a day with none shows
                // only "05".
                holder.textView.text = String.format(
                    "%s\n%s", DateTimeUtil.convertDateToString(day.date, "dd"),
                    if (day.listWorkingShift.isEmpty()) "" else day.listWorkingShift.size.toString()
                )
                // Days with any picked shift get a light blue background, and the rest stay white.
                holder.textView.setBackgroundColor(Color.parseColor(if (day.listWorkingShift.isEmpty()) "#FFFFFF" else "#E3F2FD"))
                // The date passed on keeps the period start's time of day, as registeredDays
                // builds it.
                holder.textView.setOnClickListener { onSelectDay(day.date) }
            }
            override fun getItemCount() = days.size
        }
        // This runs after the adapter is set, so the first fill is drawn.
        refresh()
    }

    /** Shows the picks again, after a day was changed. */
    fun refresh() {
        // The list is cleared and rebuilt from scratch. Cached picks that have not been sent
        // replace the saved shifts for their day.
        days.clear()
        days.addAll(registeredDays(registerShift, detail))
        // Without a view the synthetic rvCalendar cannot be reached, so only the list is refilled;
        // the next initView draws it.
        if (view != null) rvCalendar.adapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(
            registerShift: RegisterShift?,
            detail: RegisterShiftDetail?,
            onSelectDay: (Date) -> Unit
        ): CalendarShiftFragment {
            val fragment = CalendarShiftFragment()
            fragment.registerShift = registerShift
            fragment.detail = detail
            fragment.onSelectDay = onSelectDay
            return fragment
        }
    }
}
