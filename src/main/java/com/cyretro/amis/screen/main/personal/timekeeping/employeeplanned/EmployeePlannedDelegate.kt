/*
 * Renders PageData rows of the employee-break-day layout as a MultiType ItemViewBinder, with the
 * same field mapping as the list adapter. onCreateViewHolder inflates the row into a Holder, and
 * onBindViewHolder passes the binder's isPlanned flag and the item to bindData. The holder keeps
 * no view references and calls findViewById on every bind. One flag serves every item of this
 * binder, so it decides the planned section for the whole list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.timesheet.PageData

class EmployeePlannedDelegate(var isPlanned: Boolean) : ItemViewBinder<PageData, EmployeePlannedDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: PageData) {
        holder.bindData(isPlanned, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(
            inflater.inflate(
                R.layout.item_employee_break_day, parent, false
            )
        )
    }


    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mIsPlanned: Boolean, entity: PageData) {
            try {
                // Sets the visibility in both branches because RecyclerView reuses holders across
                // items.
                if (mIsPlanned) {
                    itemView.findViewById<LinearLayout>(R.id.llPlanned).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.llPlanned).visibility = View.GONE
                }
                // The avatar shows text from the full name on the default avatar color and then
                // calls setAvatarCAndBFromId with the employee ID.
                itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    entity.fullName,
                    ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                )
                    .setAvatarCAndBFromId(entity.employeeID)
                itemView.findViewById<TextView>(R.id.tvNameEmployee).text = entity.fullName?.trim()
                val stringBuilder = StringBuilder()
                // The placeholder stands in for a null or empty job position; the ?: "" below
                // turns a missing unit into empty text, so job "Dev" with no unit shows "Dev - ".
                if (entity.jobPositionName.isNullOrEmpty()) {
                    stringBuilder.append(itemView.context.getString(R.string.text_is_emty))
                } else {
                    stringBuilder.append(entity.jobPositionName?.trim())
                }
                entity.jobPositionName?.trim()
                stringBuilder.append(" - ").append(entity.organizationUnitName?.trim() ?: "")
                itemView.findViewById<TextView>(R.id.tvJobPosition).text = stringBuilder
                // Null dates leave the fields empty; others are formatted as dd/MM/yyyy HH:mm
                // through DateTimeUtil.
                itemView.findViewById<TextView>(R.id.tvFromDate).text =
                    entity.fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }
                itemView.findViewById<TextView>(R.id.tvToDate).text =
                    entity.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }
                itemView.findViewById<TextView>(R.id.tvHoliday).text = entity.attendanceTypeName?.trim()
                // Both null and empty substitute names fall back to the placeholder text.
                val subName = entity.substituteName ?: ""
                if (subName.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvNameSubstitute).text = subName
                } else {
                    itemView.findViewById<TextView>(R.id.tvNameSubstitute).text = itemView.context.getString(R.string.text_is_emty)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
