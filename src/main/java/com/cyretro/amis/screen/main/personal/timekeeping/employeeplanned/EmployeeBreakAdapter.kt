/*
 * Binds PageData rows into the employee-break-day layout through BaseListAdapter. onBindViewHolder
 * passes the adapter's isPlanned flag and the row entity to bindDataV2, which does all the view
 * work. The holder's findViewByID and binData overrides are empty, so each bind looks up its views
 * with findViewById. The flag is shared by every row, so changing isPlanned affects only rows
 * bound after the change.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.timesheet.PageData

class EmployeeBreakAdapter(context: Context, var isPlanned: Boolean) : BaseListAdapter<PageData, EmployeeBreakAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    /**
     * Calls bindDataV2 rather than the base binData, because binData is empty here and would leave
     * the row blank.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindDataV2(isPlanned, mData[position])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_employee_break_day, viewGroup, false)
        return ViewHolder(itemView)
    }


    class ViewHolder(itemView: View) : BaseListViewHolder<PageData>(itemView) {
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: PageData, position: Int) {

        }

        /**
         * Fills one row from entity; mIsPlanned controls whether the llPlanned section is shown.
         */
        fun bindDataV2(mIsPlanned: Boolean, entity: PageData) {
            try {
                // Sets the visibility both ways so a recycled row does not keep the planned
                // section from a previous entity.
                if (mIsPlanned) {
                    itemView.findViewById<LinearLayout>(R.id.llPlanned).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.llPlanned).visibility = View.GONE
                }
                // Builds a text avatar from the full name on the default avatar color, then calls
                // setAvatarCAndBFromId with the employee ID.
                itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    entity.fullName,
                    ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                )
                    .setAvatarCAndBFromId(entity.employeeID)
                itemView.findViewById<TextView>(R.id.tvNameEmployee).text = entity.fullName?.trim()
                val stringBuilder = StringBuilder()
                // An empty or null job position shows the placeholder string, so for example job "
                // Dev " with unit "Sales" gives "Dev - Sales", and no job gives the placeholder, "
                // - ", then the unit.
                if (entity.jobPositionName.isNullOrEmpty()) {
                    stringBuilder.append(itemView.context.getString(R.string.text_is_emty))
                } else {
                    stringBuilder.append(entity.jobPositionName?.trim())
                }
                entity.jobPositionName?.trim()
                stringBuilder.append(" - ").append(entity.organizationUnitName?.trim())
                itemView.findViewById<TextView>(R.id.tvJobPosition).text = stringBuilder
                // Both dates are formatted as dd/MM/yyyy HH:mm; a null date sets null text, which
                // a TextView shows as empty.
                itemView.findViewById<TextView>(R.id.tvFromDate).text =
                    entity.fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }
                itemView.findViewById<TextView>(R.id.tvToDate).text =
                    entity.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }
                itemView.findViewById<TextView>(R.id.tvHoliday).text = entity.attendanceTypeName?.trim()
                // A null substitute name is mapped to an empty string so that both null and empty
                // show the placeholder.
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
