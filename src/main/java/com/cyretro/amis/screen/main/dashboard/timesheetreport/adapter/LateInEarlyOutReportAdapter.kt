/*
 * Lists ReportLateInEarlyOutObject rows in the same item_employee_day_off layout and view ids that
 * EmployeeDayOffAdapter uses: an avatar, the name, the organization unit and a total.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject

/**
 * Danh sách nhân viên đi muộn, về sớm: tên, đơn vị và tổng theo tiêu chí thống kê
 */
class LateInEarlyOutReportAdapter(val context: Context, var mListData: ArrayList<ReportLateInEarlyOutObject>) :
    RecyclerView.Adapter<LateInEarlyOutReportAdapter.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int = mListData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_employee_day_off, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mListData[position]
        // employeeName is used when present, otherwise fullName; the chosen value feeds both the
        // avatar and the name text.
        val name = item.employeeName ?: item.fullName
        holder.itemView.apply {
            findViewById<AvatarView>(R.id.ivAvatarDayOffReport)
                .setTextAvatar(name, ContextCompat.getColor(context, R.color.default_color_avatar))
            findViewById<TextView>(R.id.tvDayOffStaffName).text = name
            // Only the unit is shown here, with no position; a null unit leaves the line empty.
            findViewById<TextView>(R.id.tvPositionNameAndUnit).text = item.organizationUnitName ?: ""
            // A TotalString from the data takes priority; only when it is null is total formatted
            // by formatNumber, so 3.0 shows "3".
            findViewById<TextView>(R.id.tvSumDayOff).text = item.TotalString ?: formatNumber(item.total)
        }
    }
}
