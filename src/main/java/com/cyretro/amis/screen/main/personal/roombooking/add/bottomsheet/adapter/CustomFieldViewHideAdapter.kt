/*
 * Binds each custom field to a row with its name and a switch for its isShowField flag. Toggling
 * the switch writes the new state into that entity at once. The caller's list reflects edits
 * without any callback. A failure while binding a row is passed to handleException instead of
 * being thrown.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import kotlinx.android.synthetic.main.item_custom_view_hide.view.*

class CustomFieldViewHideAdapter(
    var list: ArrayList<CustomFieldRoomBookingEntity> = arrayListOf()
) :
    RecyclerView.Adapter<CustomFieldViewHideAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = list[position]
            // A null fieldName shows as an empty label.
            holder.itemView.tvContent.text = entity.fieldName ?: ""
            // Removing the old listener first stops a recycled row from writing the new checked
            // state into the entity it showed before.
            holder.itemView.swCheckIn.setOnCheckedChangeListener(null)
            // A null isShowField shows as off.
            holder.itemView.swCheckIn.isChecked = entity.isShowField ?: false
            // The listener captures this position's entity, so each row updates only its own
            // field.
            holder.itemView.swCheckIn.setOnCheckedChangeListener { _, isChecked ->
                entity.isShowField = isChecked
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_custom_view_hide, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
