/*
 * Adapter over a fixed list of approver candidates that reuses the shared contact row layout and
 * hides its call and selected icons. Each row shows an avatar, the name and the job position
 * joined with the unit. A tap passes that row's employee to onClick.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

/**
 * Approvers the user can pick: avatar, name and "position - unit"; a tap hands the row's employee
 * to onClick.
 */
class ApprovalEmployeeAdapter(
    val listData: ArrayList<AttendanceEmployee>,
    val onClick: (AttendanceEmployee) -> Unit
) : RecyclerView.Adapter<ApprovalEmployeeAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false))

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listData[position]
        // fullName wins, then employeeName; with neither, the avatar and the name label both get
        // an empty string.
        val name = item.fullName ?: item.employeeName ?: ""
        holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
            .setTextAvatar(name, ContextCompat.getColor(holder.itemView.context, R.color.default_color_avatar))
            .setAvatarCAndBFromId(item.employeeID)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = name
        // Null parts are left out with no dangling dash: only a unit "Sales" shows "Sales", both
        // parts give "Dev - Sales", and neither gives an empty line.
        holder.itemView.findViewById<TextView>(R.id.tvOrganization).text =
            listOfNotNull(item.jobPositionName, item.organizationUnitName).joinToString(" - ")
        holder.itemView.findViewById<View>(R.id.ivCall).visibility = View.GONE
        holder.itemView.findViewById<View>(R.id.ivSelected).visibility = View.GONE
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
