/*
 * Shows a list of TimeAttendanceMoreEntity items as rows inflated from item_timekeeping_more, each
 * with its type's title string and icon. Taps on a row are passed to the onClick lambda with that
 * row's item. The row count is the size of listData.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceMoreEntity

class Adapter(
    val listData: List<TimeAttendanceMoreEntity>,
    val onClick: (TimeAttendanceMoreEntity) -> Unit
) :
    RecyclerView.Adapter<Adapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener captures the position given at bind time and looks the item up in listData
        // when the row is tapped.
        holder.itemView.setOnClickListener {
            onClick.invoke(listData[position])
        }

        // If type or title is null, the text is set to null, which clears any label left on a
        // recycled row.
        holder.itemView.findViewById<TextView>(R.id.tv).text =
            listData[position].type?.title?.let { holder.itemView.context.getString(it) }
        // When type or icon is null, setImageResource is skipped, so the row keeps whatever image
        // it already showed.
        listData[position].type?.icon?.let {
            holder.itemView.findViewById<ImageView>(R.id.ic).setImageResource(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself, while parent still
        // supplies the layout params.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_timekeeping_more, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
