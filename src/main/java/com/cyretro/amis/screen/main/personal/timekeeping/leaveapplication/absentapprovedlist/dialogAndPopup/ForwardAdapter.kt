/*
 * Shows the employees of the given leave applications as RecyclerView rows inflated from
 * item_reject_employee, each with an avatar and the employee's first name. The adapter keeps
 * listItem by reference, so its count and rows follow whatever that list holds when the
 * RecyclerView asks.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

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
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class ForwardAdapter(val context: Context, val listItem: ArrayList<LeaveApplicationEntity>) :
    RecyclerView.Adapter<ForwardAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding goes to MISACommon.handleException, so that row may stay
        // partly bound while the rest of the list still shows.
        try {
            val data = listItem[position].attendance

            // The avatar text comes from the employee name, or is empty when the attendance or
            // name is null, drawn on the default avatar colour; setAvatarCAndBFromId then receives
            // the employee ID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(
                    data?.employeeName.orEmpty(),
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                .setAvatarCAndBFromId(data?.employeeID)

            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(data?.employeeName.orEmpty())

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(view)
    }

    /**
     * Keeps no view references, so onBindViewHolder looks up its views again on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
