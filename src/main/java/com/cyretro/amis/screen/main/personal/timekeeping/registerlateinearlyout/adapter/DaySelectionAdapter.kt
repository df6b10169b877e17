/*
 * Shows a checkable list of days in a RecyclerView. Each row displays a day name with a checked or
 * unchecked icon, and blue or black text, according to the entry's isSelectedWorkShift flag.
 * Tapping a row flips that flag on the DayEntity held in data and rebinds only that row. It then
 * calls selectedChangeConsumer, so the owner can read the updated selection from the same list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.DayEntity
import kotlinx.android.synthetic.main.item_day_selection.view.*

class DaySelectionAdapter(
    val data: ArrayList<DayEntity>,
    val selectedChangeConsumer: () -> Unit
) : RecyclerView.Adapter<DaySelectionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = data.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = data[position]
            holder.itemView.apply {
                tvDayName.text = item.dayName

                if (item.isSelectedWorkShift) {
                    ivSelectedDayName.setImageResource(R.drawable.ic_checked_new)
                    tvDayName.setTextColor(context.resources.getColor(R.color.textBlue))
                } else {
                    ivSelectedDayName.setImageResource(R.drawable.ic_uncheck_new)
                    tvDayName.setTextColor(context.resources.getColor(R.color.textBlack))
                }

                setOnClickListener {
                    MISACommon.disableView(it)
                    item.isSelectedWorkShift = !item.isSelectedWorkShift
                    // notifyItemChanged makes onBindViewHolder run again for this row, which
                    // repaints the icon and text color from the flipped flag.
                    notifyItemChanged(position)
                    selectedChangeConsumer()
                }

            }
        } catch (e: Exception) {
            // Any exception while binding is passed to handleException, so the list does not crash
            // but the row may stay partly bound.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_day_selection, parent, false)
        )
    }
}
