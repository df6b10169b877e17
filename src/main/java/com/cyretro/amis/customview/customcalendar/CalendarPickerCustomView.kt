/*
 * Builds a calendar grid of a date range's days. init stores the start, end and month format and
 * shows the title; setCount lists every day from start to end, padded with null cells so the first
 * day falls in its Monday-first column. Each day takes its shifts from the first TimeSheetEntity
 * whose timeSheetDate begins with that day's yyyy-MM-dd, parsed from its timeSheetData JSON.
 * DayAdapter shows the day number over a nested CalendarDetailAdapter list. setCount must follow
 * init, since it returns at once without a start date.
 */
package com.cyretro.amis.customview.customcalendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.amis.events.TimeSheetCalendarEvent
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter.CalendarDetailAdapter
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The work board calendar: the timesheet's days from start to end in weeks of seven (Monday first,
 * under the weekday names in the app's language), each day with a cell per shift of its
 * TimeSheetEntity (CalendarDetailAdapter; a tap on a mark or on the day's number opens the day's detail).
 */
class CalendarPickerCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Stored by inMode and readable from outside; this view itself does not act on it.
     */
    enum class SelectionMode { SINGLE, RANGE }

    private val tvMonth = TextView(context)
    private val rvDays = RecyclerView(context)
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var monthFormat: SimpleDateFormat? = null
    var selectionMode = SelectionMode.SINGLE
        private set

    init {
        orientation = VERTICAL
        tvMonth.gravity = Gravity.CENTER
        tvMonth.setTextColor(Color.parseColor("#212121"))
        tvMonth.setPadding(0, 16, 0, 16)
        addView(tvMonth, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val weekdays = LinearLayout(context)
        val dayName = SimpleDateFormat("EEE", Locale.getDefault())
        // Moves to the Monday of the current week. The loop then formats seven consecutive days,
        // so the header reads Monday to Sunday in the default locale whatever that locale's first
        // weekday is.
        val monday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
        repeat(7) {
            weekdays.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#757575"))
                text = dayName.format(monday.time)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            monday.add(Calendar.DAY_OF_MONTH, 1)
        }
        addView(weekdays, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Seven columns line up the day cells under the seven header names.
        rvDays.layoutManager = GridLayoutManager(context, 7)
        addView(rvDays, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun init(start: Date?, end: Date?, format: SimpleDateFormat, count: Int): CalendarPickerCustomView {
        startDate = start
        endDate = end
        monthFormat = format
        tvMonth.text = start?.let { format.format(it) } ?: ""
        return this
    }

    fun inMode(mode: SelectionMode): CalendarPickerCustomView {
        selectionMode = mode
        return this
    }

    /** Shows the days with their entries; count is how many shift cells a day has at most. */
    fun setCount(count: Int, detailData: ArrayList<TimeSheetEntity>?) {
        val days = ArrayList<Pair<Date, List<ContentTimeSheetEntity>>?>()
        // No start date shows nothing; no end date shows only the start day.
        val start = startDate ?: return
        val end = endDate ?: start
        val calendar = Calendar.getInstance().apply { time = start }
        // blank cells before the first day, so that each day stands under its weekday
        repeat((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) { days.add(null) }
        // Matched as a prefix of timeSheetDate, so a value with a time after its date still
        // matches.
        val key = SimpleDateFormat("yyyy-MM-dd")
        // The end is inclusive: the loop stops once the running day, compared as a full timestamp,
        // passes end.
        while (!calendar.time.after(end)) {
            val day = calendar.time
            // Only the first entity matching the day is used; later ones for the same day are
            // ignored.
            val entity = detailData?.firstOrNull { it.timeSheetDate?.startsWith(key.format(day)) == true }
            val contents: List<ContentTimeSheetEntity> = entity?.timeSheetData?.let { json ->
                MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                    json, object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                )?.onEach {
                    // Each parsed shift gets a reference to its entity and its summary flag, which
                    // the day's click event sends along.
                    it.timeSheetEntity = entity
                    it.isTimeSheetSummaryType = entity.isTimeSheetSummaryType
                }
            }?.take(if (count > 0) count else Int.MAX_VALUE) ?: emptyList()
            days.add(day to contents)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Each call replaces the adapter, so the grid is rebuilt from scratch.
        rvDays.adapter = DayAdapter(days)
    }

    private class DayAdapter(val days: List<Pair<Date, List<ContentTimeSheetEntity>>?>) :
        RecyclerView.Adapter<DayAdapter.Holder>() {

        class Holder(val cell: LinearLayout, val tvDay: TextView, val rvShifts: RecyclerView) :
            RecyclerView.ViewHolder(cell)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val context = parent.context
            val cell = LinearLayout(context).apply {
                orientation = VERTICAL
                setPadding(2, 2, 2, 2)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val tvDay = TextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.parseColor("#616161")) }
            val rvShifts = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
            cell.addView(tvDay)
            cell.addView(rvShifts)
            return Holder(cell, tvDay, rvShifts)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A blank padding cell binds as no day with no shifts.
            val (day, contents) = days[position] ?: (null to emptyList())
            // Shows only the day of the month; a blank cell has null text.
            holder.tvDay.text = day?.let { Calendar.getInstance().apply { time = it }.get(Calendar.DAY_OF_MONTH).toString() }
            // Each bind builds a new shift adapter for that day's list.
            holder.rvShifts.adapter = CalendarDetailAdapter(holder.cell.context).apply { setData(contents) }
            // the day's number opens the day (its first shift) as its mark does; a day without shifts opens nothing
            val first = contents.firstOrNull()
            holder.tvDay.setOnClickListener(first?.let { shift -> View.OnClickListener { EventBus.getDefault().post(TimeSheetCalendarEvent(shift.timeSheetEntity, shift)) } })
            // A day without shifts, or a blank cell, is made non-clickable, because a recycled
            // holder may still carry an earlier listener state.
            holder.tvDay.isClickable = first != null
        }

        override fun getItemCount() = days.size
    }
}
