/*
 * Binds each leave application of the reject dialog to an item_reject_employee row: an avatar
 * built from fullName and employeeID, with the first name below it. It borrows the ViewHolder of
 * the overtime RejectAdapter, so both reject lists inflate the same layout and find views by id
 * the same way. Rows are read by position straight from listItem, the caller's own list, and the
 * adapter keeps no other state.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

/**
 * Shows one avatar and first name per leave application of the reject dialog (one per employee).
 */
class RejectAdapter(
    val context: Context,
    val listItem: ArrayList<LeaveApplicationEntity>,
) :
    RecyclerView.Adapter<com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(
        holder: com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder,
        position: Int,
    ) {
        // A failure while binding one row goes to MISACommon.handleException so that the rest of
        // the list still draws; that row may keep text from an earlier binding.
        try {
            val item = listItem[position]
            // A null fullName is passed as an empty string, and the avatar's colour call still
            // gets employeeID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                item.fullName ?: "",
                ContextCompat.getColor(context, R.color.default_color_avatar),
            ).setAvatarCAndBFromId(item.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(
                    item.fullName ?: "",
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder {
        // Inflates with the context handed to the constructor, and does not attach the view
        // because the RecyclerView adds it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_reject_employee, parent, false)
        return com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder(view)
    }

}
