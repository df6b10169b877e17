/*
 * Shows one item per year, from the current calendar year down to 1970, newest first, and tracks a
 * single selected year. Binding highlights the selected item, and a click on another year updates
 * yearSelected, rebinds all items and reports that year to yearSelectConsumer.
 */
package com.cyretro.amis.screen.main.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import java.util.Calendar

class YearAdapter(
    var yearSelected: Int,
    var yearSelectConsumer: (Int) -> Unit
) : RecyclerView.Adapter<YearAdapter.ViewHolder>() {
    /**
     * Read once at construction, so the range stays fixed if the year changes while the adapter is
     * alive.
     */
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Position 0 maps to currentYear, and position n maps to currentYear minus n.
            val year = currentYear - holder.adapterPosition
            holder.itemView.layoutParams.width =
                MISACommon.getScreenWidth(holder.itemView.context) / 3
            holder.itemView.findViewById<TextView>(R.id.tvYear).text =
                year.toString()
            holder.itemView.findViewById<View>(R.id.viewUnderline).visibility =
                if (year == yearSelected) View.VISIBLE else View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvYear).setTextColor(
                if (year == yearSelected) holder.itemView.context.resources.getColor(R.color.textBlue) else holder.itemView.context.resources.getColor(R.color.textGray)
            )
            // Click item
            holder.itemView.setOnClickListener {
                // Clicking the already selected year does nothing; otherwise notifyDataSetChanged
                // redraws both the old and the new underline.
                if (yearSelected != year) {
                    yearSelected = year
                    notifyDataSetChanged()
                    yearSelectConsumer(year)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_year, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count includes both ends, so the last position shows 1970.
        return currentYear - 1970 + 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
