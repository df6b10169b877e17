/*
 * Binds each overtime application of the reject dialog to an item_reject_employee row: an avatar
 * from employeeName and employeeID, and the first name. Its nested ViewHolder only wraps the item
 * view, and the leave reject adapter names it by its full path to reuse it. For that reason,
 * changing that ViewHolder changes both lists. Rows are read by position from listItem with no
 * copy.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog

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
import com.cyretro.amis.data.entities.overtime.OverTime

/**
 * Shows one avatar and first name per overtime application of the reject dialog; its ViewHolder is
 * the holder the other applications' reject adapters share.
 */
class RejectAdapter(
    val context: Context,
    val listItem: ArrayList<OverTime>,
) :
    RecyclerView.Adapter<RejectAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(
        holder: RejectAdapter.ViewHolder,
        position: Int,
    ) {
        // A binding failure goes to MISACommon.handleException, and the row may still show what an
        // earlier binding left.
        try {
            val item = listItem[position]
            // Null names are passed as empty strings, and the colour call still receives
            // employeeID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                item.employeeName ?: "",
                ContextCompat.getColor(context, R.color.default_color_avatar),
            ).setAvatarCAndBFromId(item.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(
                    item.employeeName ?: "",
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RejectAdapter.ViewHolder {
        // Inflates with the constructor's context, and the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_reject_employee, parent, false)
        return RejectAdapter.ViewHolder(view)
    }

    /**
     * Holds no view references, so each bind looks up ivAvatar and tvUserName again with
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
