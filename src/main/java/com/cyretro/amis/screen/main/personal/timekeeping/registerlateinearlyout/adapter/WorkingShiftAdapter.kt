/*
 * Binds WorkingShiftEntity rows from mData, each showing a name and a check icon taken from
 * isSelectedWorkShift. The selection lives only on the entities in mData; the adapter keeps no
 * other record of it.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import kotlinx.android.synthetic.main.item_day_selection.view.*

/**
 * The shifts of the shift chooser (DialogWorkingShift): a tap ticks or unticks the shift
 * (isSelectedWorkShift), then selectedChangeConsumer runs.
 */
class WorkingShiftAdapter(
    context: Context,
    val selectedChangeConsumer: () -> Unit
) : BaseListAdapter<WorkingShiftEntity, WorkingShiftAdapter.ViewHolder>(context) {

    class ViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)

    override fun getFilter(): Filter? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            holder.itemView.apply {
                // Surrounding spaces are trimmed, and a null name shows empty.
                tvDayName.text = item.workingShiftName?.trim()
                // Ticked shifts show the checked icon with blue text; unticked ones show the empty
                // icon with black text.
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
                    // Redraws only this row, using the position captured at bind time.
                    notifyItemChanged(position)
                    // Called after the flag flips, so the consumer sees the new state.
                    selectedChangeConsumer()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_day_selection, parent, false)
        )
    }
}
