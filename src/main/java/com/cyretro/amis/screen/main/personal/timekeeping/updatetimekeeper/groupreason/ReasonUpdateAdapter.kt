/*
 * Binds reason categories into rows that show each name and put a check mark on the chosen entry.
 * A tapped row's category is handed to the callback given to the constructor.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.groupreason

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import java.util.ArrayList

class ReasonUpdateAdapter(var consumer: ((ReasonCategory) -> Unit)? = null) :
    RecyclerView.Adapter<ReasonUpdateAdapter.Holder>() {

    var items = ArrayList<ReasonCategory>()
    /**
     * Rows are matched to this by pickListID rather than by object reference, so a separate copy
     * with the same ID still gets the check mark.
     */
    var selected: ReasonCategory? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            holder.itemView.run {
                this.findViewById<TextView>(R.id.tv).text = items[position].pickListValue

                this.findViewById<ImageView>(R.id.icCheck).visibility =
                    if (selected?.pickListID == items[position].pickListID) View.VISIBLE else View.GONE

                this.setOnClickListener {
                    // The position captured when the row was bound picks the item. With no
                    // callback set, the tap does nothing.
                    consumer?.invoke(items[position])
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_reason, parent, false)
        return Holder(view)
    }
}
