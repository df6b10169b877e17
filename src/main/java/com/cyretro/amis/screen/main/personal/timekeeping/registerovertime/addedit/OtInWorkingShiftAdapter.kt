/*
 * RecyclerView adapter for a single-choice list of OtInWorkingShiftObject rows, showing a check
 * icon on each selected item. Tapping a row clears isSelected on every item, marks the tapped one
 * and then calls onClickConsumer. The adapter issues no notify call itself, so icons change only
 * when rows are rebound.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class OtInWorkingShiftAdapter(val list: ArrayList<OtInWorkingShiftObject>, val onClickConsumer:()->Unit) :
    RecyclerView.Adapter<OtInWorkingShiftAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OtInWorkingShiftAdapter.ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility = if(item.isSelected) View.VISIBLE else View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.text

            // The listener captures the item object from this bind, so a tap marks that object
            // regardless of later position changes.
            holder.itemView.setOnClickListener {
                list.forEach {
                    it.isSelected = false
                }
                item.isSelected = true
                onClickConsumer.invoke()
            }


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_ot_in_working_shift, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }
}
