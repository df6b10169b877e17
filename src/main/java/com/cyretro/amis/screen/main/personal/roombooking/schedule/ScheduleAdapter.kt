/*
 * Renders each booking as a row with its day, event name, room and area, and start and end times,
 * all formatted through DateTimeUtil.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.roombooking.Event
import kotlinx.android.synthetic.main.item_schedule.view.*

/**
 * Bookings of the schedule tab, in the order given. The day is shown on the first booking of
 * each day only; a tap hands the booking on.
 */
class ScheduleAdapter(
    val list: ArrayList<Event>,
    val consumer: (Event) -> Unit
) : RecyclerView.Adapter<ScheduleAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_schedule, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = list[position]
        holder.itemView.apply {
            val day = DateTimeUtil.convertDateTime(event.startDate ?: "", "dd/MM/yyyy")
            // Each row is compared with the previous booking's day. For example, bookings at 09:00
            // and 14:00 on the same day show the day only above the first one. Grouping therefore
            // relies on the list arriving sorted by day.
            val dayBefore = if (position > 0) DateTimeUtil.convertDateTime(list[position - 1].startDate ?: "", "dd/MM/yyyy") else null
            tvDay.text = day
            tvDay.visibility = if (day == dayBefore) View.GONE else View.VISIBLE
            tvEventName.text = event.text
            tvRoomName.text = String.format("%s - %s", event.roomName, event.areaName)
            tvTime.text = String.format(
                "%s - %s",
                DateTimeUtil.convertDateTime(event.startDate ?: "", "HH:mm"),
                DateTimeUtil.convertDateTime(event.endDate ?: "", "HH:mm")
            )
            // The listener is set again on every bind, so a recycled row always reports the
            // booking it now shows.
            setOnClickListener { consumer(event) }
        }
    }
}
