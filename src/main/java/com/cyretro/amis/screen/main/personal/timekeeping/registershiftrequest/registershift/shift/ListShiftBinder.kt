/*
 * Renders one list row per date: a header with the weekday name and the dd/MM/yyyy date, above a
 * nested vertical list of that date's working shifts. Each bind builds a fresh ShiftAdapter over
 * the row's shifts. When that adapter reports a selection, the binder calls its own selectShift
 * callback with the row's date, not with the chosen shift. Exceptions during binding are caught
 * and passed to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_list_shift.view.*
import java.util.Calendar
import java.util.Date

class ListShiftBinder(private val selectShift :(date : Date)->Unit) :
    ItemViewBinder<DateWithListWorkingShift, ListShiftBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


    override fun onBindViewHolder(holder: ViewHolder, dateWithListWorkingShift: DateWithListWorkingShift) {
        try {
            holder.apply {
                // A new adapter on every bind keeps a recycled holder from showing an earlier
                // row's shifts. The lambda captures this row's date, so a tap on any shift
                // forwards only that date.
                val adapter = ShiftAdapter(dateWithListWorkingShift.listWorkingShift,selectShift = {
                    selectShift(dateWithListWorkingShift.date)
                })
                // Off, so the inner list moves with the outer scroll instead of taking scroll
                // gestures itself.
                itemView.nested.isNestedScrollingEnabled = false
                itemView.rvData.adapter = adapter
                itemView.rvData.layoutManager = LinearLayoutManager(
                    holder.itemView.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )

                val cal = Calendar.getInstance()
                cal.time = dateWithListWorkingShift.date
                // Joins the weekday string, a comma and a space, and the date with two-digit day
                // and month and a four-digit year.
                itemView.tvDate.text = String.format("%s, %s",getDayInWeek(cal,itemView.context),
                DateTimeUtil.convertDateToString(dateWithListWorkingShift.date, "dd/MM/yyyy")
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * DAY_OF_WEEK uses the Calendar from getInstance, so the default time zone decides the
     * weekday. Values outside SUNDAY to SATURDAY fall back to the Sunday string.
     */
    private fun getDayInWeek(c: Calendar , context: Context): String {
        return when (c[Calendar.DAY_OF_WEEK]) {
            Calendar.SUNDAY -> context.getString(R.string.sunday_str)
            Calendar.MONDAY -> context.getString(R.string.monday_str)
            Calendar.TUESDAY -> context.getString(R.string.tuesday_str)
            Calendar.WEDNESDAY -> context.getString(R.string.wednesday_str)
            Calendar.THURSDAY -> context.getString(R.string.thursday_str)
            Calendar.FRIDAY -> context.getString(R.string.friday_str)
            Calendar.SATURDAY -> context.getString(R.string.saturday_str)
            else -> context.getString(R.string.sunday_str)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_list_shift,
                parent,
                false
            )
        )
    }
}
