/*
 * A plain RecyclerView adapter over a list the caller owns and keeps. The caller has to change
 * that list and notify the adapter itself. Each row shows "room - area", the event text, and the
 * start date with start and end hours. The divider under a row is hidden only on the last row.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.waitingapprove

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.roombooking.Event

import kotlinx.android.synthetic.main.item_my_schedule.view.*

/**
 * My bookings still waiting for approval on the overview: room, title and date with hours; a tap
 * hands the booking on.
 */
class AdapterMyWaitingApprove(
    val list: ArrayList<Event>,
    val consumer: (Event) -> Unit
) : RecyclerView.Adapter<AdapterMyWaitingApprove.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = list[position]
        holder.itemView.apply {
            // Compares the row's position with the last index. In a 3-item list, position 2 hides
            // its divider. A row that was last keeps its divider hidden until it is bound again
            // after the list grows.
            viewStep.visibility = if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE
            setOnClickListener {
                consumer(event)
            }
            tvRoomName.text = String.format("%s - %s", event.roomName, event.areaName)
            tvEventName.text = event.text
            // The date and the start hour come from startDate, and only the hour from endDate. A
            // booking from 09:00 to 10:30 shows its start date followed by "09:00 - 10:30".
            tvTime.text = String.format(
                "%s %s - %s",
                DateTimeUtil.convertDateTime(event.startDate ?: "", "dd/MM/yyyy"),
                DateTimeUtil.convertDateTime(event.startDate ?: "", "HH:mm"),
                DateTimeUtil.convertDateTime(event.endDate ?: "", "HH:mm")
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_schedule, parent, false)
        )
    }
}
