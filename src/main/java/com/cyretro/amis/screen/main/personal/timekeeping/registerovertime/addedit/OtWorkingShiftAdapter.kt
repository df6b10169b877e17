/*
 * Shows working shifts as rows with name, code and a start–end time, and highlights the selected
 * one. A row tap makes that entity the only selected one in the shared list and then calls the
 * no-argument callback. The callback gets no arguments, so the owner reads the choice back from
 * the same list it passed in.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class OtWorkingShiftAdapter(val list: ArrayList<WorkingShiftEntity>, val onClickConsumer: () -> Unit) :
    RecyclerView.Adapter<OtWorkingShiftAdapter.ViewHolder>() {
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity=list[position]
            holder.itemView.findViewById<TextView>(R.id.tvName).text=entity.workingShiftName
            holder.itemView.findViewById<TextView>(R.id.tvCode).text=entity.workingShiftCode
            // dropLast(3) trims the last three characters, so "08:00:00" shows as "08:00" and the
            // row reads "(08:00 - 17:30)".
            holder.itemView.findViewById<TextView>(R.id.tvTime).text=String.format("(%s - %s)",entity.startTime?.dropLast(3),entity.endTime?.dropLast(3))
            holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(if(entity.isSelected == true){
                R.color.white_opacity2
            }else{
                R.color.white
            }))
            holder.itemView.setOnClickListener {
                // Clears every flag first so that at most one entity stays selected.
                list.forEach {item-> item.isSelected = false }
                entity.isSelected = true
                this.onClickConsumer()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ot_working_shift, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
