/*
 * Lists locations with a check mark on the selected one and keeps a single selection. A tap clears
 * isSelected on every item, sets it on the tapped item and passes that item to clickConsumer. The
 * adapter changes the Location objects it was given, so the selection shows up wherever those
 * objects are shared.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.emptyroom.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Location

class LocationAdapterList(
    private val listLocation: ArrayList<Location>,
    val clickConsumer: (Location) -> Unit
) :
    RecyclerView.Adapter<LocationAdapterList.ViewHolder>() {
    override fun getItemCount(): Int {
        return listLocation.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listLocation[position]
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.locationName
        // The check mark follows each item's isSelected flag, so a selection set before the
        // adapter was created is shown on the first bind.
        holder.itemView.findViewById<ImageFilterView>(R.id.icCheck).visibility =
            if (item.isSelected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            MISACommon.disableView(it)
            // Every flag is cleared first so that at most one stays true. For example, with B
            // selected, tapping D leaves only D selected.
            listLocation.forEach {
                it.isSelected = false
            }
            item.isSelected = true
            clickConsumer(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_just_location,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

}
