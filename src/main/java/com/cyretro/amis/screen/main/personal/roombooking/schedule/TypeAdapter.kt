/*
 * Shows a row of filter chips backed by a caller-owned list of FilterTypeObject, mapping each type
 * code to a text label and styling the selected chip. Tapping a chip clears isSelect on every
 * item, marks the tapped one, calls clickConsumer and then rebinds all rows. The caller can read
 * which item is selected from the same list once the callback runs.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import android.view.View
import kotlinx.android.synthetic.main.item_room_type_filter.view.*

class TypeAdapter(
    val list: ArrayList<FilterTypeObject>,
    val clickConsumer: () -> Unit
) : RecyclerView.Adapter<TypeAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Only codes 2, 3, 4 and 6 get a label; any other type code binds an empty string.
        holder.itemView.tv.text = when (item.type) {
            2 -> {
                holder.itemView.context.getString(R.string.my_schedule2)
            }
            3 -> {
                holder.itemView.context.getString(R.string.i_relate)
            }
            4 -> {
                holder.itemView.context.getString(R.string.waiting_booking_approval)
            }
            6 -> {
                holder.itemView.context.getString(R.string.all)
            }
            else -> ""
        }
        // Both branches set the text color and the background, so a recycled view never keeps the
        // previous row's selected styling.
        if (item.isSelect) {
            holder.itemView.tv.setTextColor(holder.itemView.context.getColor(R.color.white))
            holder.itemView.background = ResourcesCompat.getDrawable(
                holder.itemView.context.resources,
                R.drawable.bg_room_type_filter_selected,
                null
            )
        } else {
            holder.itemView.tv.setTextColor(holder.itemView.context.getColor(R.color.black))
            holder.itemView.background = ResourcesCompat.getDrawable(
                holder.itemView.context.resources,
                R.drawable.bg_room_type_filter_normal,
                null
            )
        }
        // The listener captures this bind's item and is replaced each time the holder is rebound.
        holder.itemView.setOnClickListener {
            list.forEach {
                it.isSelect = false
            }
            // Selection is updated before clickConsumer runs, so the callback sees the new state;
            // notifyDataSetChanged then redraws both the old and the new selected chip.
            item.isSelect = true
            clickConsumer.invoke()
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_room_type_filter, parent, false)
        )
    }
}
