/*
 * Shows plain text rows built in code, one per GPS setting, with no layout file and no click
 * handling.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.entities.timekeepremote.GPSSettings

/** The places where a fixed-GPS punch is allowed, each with its radius. */
class GpsAdapter(private val list: List<GPSSettings>) : RecyclerView.Adapter<GpsAdapter.Holder>() {
    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val tv = TextView(parent.context)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * Padding is given in pixels, not dp.
         */
        tv.setPadding(32, 16, 32, 16)
        tv.setTextColor(Color.parseColor("#212121"))
        return Holder(tv)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // The name falls back to workingLocationName and then to blank, and a missing radius shows
        // as 0.0. For example, a null GPSName, workLocationName Office and radius 150.0 give
        // "Office (150.0 m)".
        holder.textView.text = String.format("%s (%s m)", item.GPSName ?: item.workLocationName.orEmpty(), item.allowedRadius ?: 0.0)
    }

    override fun getItemCount() = list.size
}
