/*
 * Shows a timesheet day's applications, one per row. It reuses the item_money_advance layout only
 * for its tvMoneyAdvance text view, which gets the application name, or empty text when the name
 * is null.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timesheet.InfoApplication

/** The applications that count on the timesheet day shown, one line each. */
class ApplicationAdapter(private val items: List<InfoApplication>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_money_advance, parent, false)
        ) {}

    /**
     * Reads the list it was given each time it is asked, so changes to that list show only after a
     * notify.
     */
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvMoneyAdvance).text = items[position].applicationName ?: ""
    }
}
