/*
 * MultiType item binder that inflates item_display_detail_2 rows and writes each
 * DisplayDetailTimeSheetEntity's display and count strings into the row's two text views. Any
 * exception during binding is handed to MISACommon.handleException rather than propagating out of
 * the binder. The count is shown exactly as the entity holds it, with no formatting.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.DisplayDetailTimeSheetEntity
import kotlinx.android.synthetic.main.item_display_detail_2.view.*

class ActualWorkHolder : ItemViewBinder<DisplayDetailTimeSheetEntity, ActualWorkHolder.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: DisplayDetailTimeSheetEntity) {
        try {
            holder.bindData(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_display_detail_2, parent, false)
        return Holder(view)
    }

    // bindData catches its own exceptions, so the outer try in onBindViewHolder only sees failures
    // raised outside it.
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: DisplayDetailTimeSheetEntity) {
            try {
                itemView.apply {
                    tvDisplay.text = item.display
                    tvCount.text = item.count
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }
}
