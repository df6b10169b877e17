/*
 * Lists recent search strings from AppPreferences and passes a tapped string to the consumer. Each
 * count and bind reads the stored list again, so rows reflect the preferences at that moment.
 * Later changes still need a notify call before they appear.
 */
package com.cyretro.amis.screen.main.applist.newfeed.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences

class SearchRecentAdapter(val consumer: (String) -> Unit) : RecyclerView.Adapter<SearchRecentAdapter.ViewHolder>() {
    override fun getItemCount(): Int = AppPreferences.getSearchRecents().size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item=AppPreferences.getSearchRecents()[position]
        holder.itemView.findViewById<TextView>(R.id.tvRecent).text=item
        // The tag carries the bound string, so the listener set once per holder sends the current
        // item even after the holder is recycled.
        holder.itemView.tag=item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_recent_search,parent,false)
        return ViewHolder(view)
    }

    /**
     * The click listener is attached once when the holder is created, and it reads the tag only at
     * click time.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                consumer.invoke(itemView.tag as String)
            }
        }
    }
}
