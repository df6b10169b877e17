/*
 * Shows rooms in a RecyclerView, one row per Room in the given list, and reports a tapped room
 * through clickConsumer. Rows are inflated from item_empty_room and filled in onBindViewHolder,
 * which reads the list on every bind. The list is held by reference, so if it changes, the adapter
 * must be told through RecyclerView's notify methods.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.emptyroom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.screen.chat.common.MISACommon
import java.util.Locale

class AdapterEmptyRoom(
    val list: ArrayList<Room>,
    val clickConsumer: (Room) -> Unit,
) :
    RecyclerView.Adapter<AdapterEmptyRoom.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.setOnClickListener {
            MISACommon.disableView(it)
            clickConsumer(item)
        }
        // Only the last row hides its divider. With three rooms, the row at position 2 shows none,
        // and positions 0 and 1 show one.
        holder.itemView.findViewById<View>(R.id.divider).visibility =
            if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE
        // Each row shows the room name and area name joined by a dash.
        holder.itemView.findViewById<TextView>(R.id.tvName).text =
            String.format("%s - %s", item.name, item.areaName)
        // The human_person string serves as a format pattern filled with quantityAllow, and the
        // whole result is lower-cased in the device's default locale.
        holder.itemView.findViewById<TextView>(R.id.tvQuantity).text =
            String.format(holder.itemView.context.getString(R.string.human_person), item.quantityAllow).lowercase(
                Locale.getDefault()
            )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_empty_room,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
