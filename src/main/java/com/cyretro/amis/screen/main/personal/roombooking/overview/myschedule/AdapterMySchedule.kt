/*
 * Shows room booking events as rows, one per Event in list, and hands the tapped Event to
 * consumer. onCreateViewHolder inflates item_my_schedule. onBindViewHolder fills in the room and
 * area, the event text and a start–end time range, and hides the viewStep separator on the final
 * row.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.myschedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.roombooking.Event

import kotlinx.android.synthetic.main.item_my_schedule.view.*

class AdapterMySchedule(
    val list: ArrayList<Event>,
    val consumer: (Event) -> Unit
) :
    RecyclerView.Adapter<AdapterMySchedule.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = list[position]
        holder.itemView.apply {
            // The separator is hidden only on the row at the last index. With three events, the
            // row at index 2 gets GONE and rows 0 and 1 stay VISIBLE.
            viewStep.visibility = if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE
            setOnClickListener {
                consumer(event)
            }
            tvRoomName.text = String.format("%s - %s", event.roomName, event.areaName)
            tvEventName.text = event.text
            // A null start or end date is passed to convertDateTime as an empty string, and each
            // side is converted to HH:mm.
            tvTime.text = String.format(
                "%s - %s", DateTimeUtil.convertDateTime(
                    event.startDate ?: "",
                    "HH:mm"
                ), DateTimeUtil.convertDateTime(
                    event.endDate ?: "",
                    "HH:mm"
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_my_schedule,
                parent,
                false
            )
        )
    }
}
