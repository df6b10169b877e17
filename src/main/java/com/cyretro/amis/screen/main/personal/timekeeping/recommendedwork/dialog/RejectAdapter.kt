/*
 * Renders each RecommendedWorkEntity in listItem as an item_reject_employee row, showing an
 * AvatarView and the employee's first name. The list is the caller's own ArrayList held by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity

class RejectAdapter(
    val context: Context,
    val listItem: ArrayList<RecommendedWorkEntity>
) :
    RecyclerView.Adapter<RejectAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listItem.size
    }

    /**
     * A null employeeName falls back to an empty string for both the avatar text and
     * MISACommon.getFirstName. setAvatarCAndBFromId runs only when setTextAvatar returns non-null,
     * and any exception is handled per row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entityData = listItem[position]
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                ?.setTextAvatar(
                    entityData.employeeName ?: "",
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                ?.setAvatarCAndBFromId(entityData.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName)
                ?.text = MISACommon.getFirstName(entityData.employeeName ?: "")

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false applies the XML layout params while leaving it to
        // RecyclerView to add the view.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_reject_employee,
            parent,
            false
        )
        return RejectAdapter.ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
