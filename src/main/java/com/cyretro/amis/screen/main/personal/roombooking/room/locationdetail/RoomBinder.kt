/*
 * MultiType ItemViewBinder that draws one Room per row: name, capacity, selection highlight and a
 * favourite star. A row tap goes to onRoomSelected, and the info icon goes to showInfo. The star
 * flips isFavorite on the Room object itself and then calls onChangeFavorite with no arguments.
 * The owner must therefore read the changed list state and rebind rows for the star and name to
 * update.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.screen.chat.common.MISACommon
import kotlinx.android.synthetic.main.item_room_in_area.view.*

class RoomBinder(val onChangeFavorite: () -> Unit, val onRoomSelected: (Room) -> Unit, val showInfo: (Room) -> Unit) :
    ItemViewBinder<Room, RoomBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_room_in_area, parent, false)
        return ViewHolder(v)
    }

    // Listeners are set on every bind so a recycled row acts on the Room it currently shows.
    override fun onBindViewHolder(holder: ViewHolder, item: Room) {
        holder.itemView.setOnClickListener {
            MISACommon.disableView(it)
            onRoomSelected.invoke(item)
        }
        holder.itemView.icInfo.setOnClickListener {
            MISACommon.disableView(it)
            showInfo.invoke(item)
        }
        if (item.isFavorite) {
            // Favourite rooms also show their area, e.g. name "A1" and areaName "Floor 2" give "A1
            // - Floor 2".
            holder.itemView.tvName.text = String.format("%s - %s", item.name, item.areaName)
        } else {
            holder.itemView.tvName.text = item.name
        }
        holder.itemView.tvInfo.text =
            String.format("%s %s", item.quantityAllow.toString(), holder.itemView.context.getString(R.string.human))
        // Both branches set the text and background colours, so a recycled row never keeps the
        // previous room's highlight.
        if (item.isSelected) {
            holder.itemView.tvName.setTextColor(holder.itemView.resources.getColor(R.color.blue))
            holder.itemView.setBackgroundColor(holder.itemView.resources.getColor(R.color.blue_light))
        } else {
            holder.itemView.tvName.setTextColor(holder.itemView.resources.getColor(R.color.black))
            holder.itemView.setBackgroundColor(holder.itemView.resources.getColor(R.color.white))
        }

        holder.itemView.icStar.setImageResource(if (item.isFavorite) R.drawable.ic_star_yellow else R.drawable.ic_star_gray)
        holder.itemView.icStar.setOnClickListener {
            // Only the model changes here. The star icon and name format stay as they are until
            // this row is bound again. Unlike the other listeners, this one does not call
            // disableView.
            item.isFavorite = !item.isFavorite
            onChangeFavorite.invoke()
        }
    }
}
