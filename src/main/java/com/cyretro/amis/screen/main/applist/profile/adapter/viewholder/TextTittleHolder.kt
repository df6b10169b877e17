/*
 * Binds a section heading row whose text is one of two string resources, chosen by the entity's
 * typeDataCustom; no other entity field is shown.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.GroupFieldConfig

class TextTittleHolder(itemView: View) : BaseViewHolder<GroupFieldConfig>(itemView) {
    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            // Only exactly 0 selects the planning-phase heading; null or any other number shows
            // the accomplishment heading.
            if (entity.typeDataCustom != null && entity.typeDataCustom == 0) {
                itemView.findViewById<TextView>(R.id.tvTittle).text =
                    itemView.context.getString(R.string.planning_phase_data_custom)
            } else {
                itemView.findViewById<TextView>(R.id.tvTittle).text =
                    itemView.context.getString(R.string.data_custom_accomplishment)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
