/*
 * Shows employees as avatar plus first name, each row with a remove icon. The caller's list is
 * held by reference and shrunk in place on removal, after which removeConsumer receives the
 * removed employee.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

class PreviewEmployeeAdapter(
    val context: Context,
    val listItem: ArrayList<AttendanceEmployee>,
    val removeConsumer: (AttendanceEmployee) -> Unit
) : RecyclerView.Adapter<PreviewEmployeeAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_employee_preview, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val user = listItem[position]

            // set avatar
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(
                    text = user.employeeName ?: user.fullName?.trim()?.toString() ?: "",
                    colorInt = ContextCompat.getColor(context, R.color.default_color_avatar)
                ).setAvatarCAndBFromId(user.employeeID)

            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(user.employeeName ?: user.fullName?.trim()?.toString() ?: "")

            holder.itemView.findViewById<AppCompatImageView>(R.id.ivRemoveEmployee)
                .setOnClickListener {
                    // The index is looked up again at click time, because earlier removals shift
                    // rows and the bound position may be stale; -1 means the employee is already
                    // gone, so a repeated tap does nothing.
                    val index = listItem.indexOf(user)
                    if (index < 0) return@setOnClickListener
                    // The list shrinks before notifyItemRemoved so getItemCount already matches
                    // the removal.
                    listItem.removeAt(index)
                    notifyItemRemoved(index)
                    removeConsumer.invoke(user)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
