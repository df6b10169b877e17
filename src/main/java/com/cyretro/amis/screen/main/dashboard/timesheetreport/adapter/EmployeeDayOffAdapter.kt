/*
 * Binds each ReportDayOffObject of mListData to a row of item_employee_day_off: an avatar drawn
 * from the employee name in the default avatar color, the name, a position-and-unit line and the
 * total leave. The top-level formatNumber turns that total into text, and
 * LateInEarlyOutReportAdapter uses it too.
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
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject

/**
 * Danh sách nhân viên nghỉ nhiều nhất: tên, chức danh - đơn vị và tổng số ngày nghỉ
 */
class EmployeeDayOffAdapter(val context: Context, var mListData: ArrayList<ReportDayOffObject>) :
    RecyclerView.Adapter<EmployeeDayOffAdapter.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int = mListData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_employee_day_off, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mListData[position]
        holder.itemView.apply {
            findViewById<AvatarView>(R.id.ivAvatarDayOffReport)
                .setTextAvatar(item.employeeName, ContextCompat.getColor(context, R.color.default_color_avatar))
            findViewById<TextView>(R.id.tvDayOffStaffName).text = item.employeeName
            // A missing position or unit becomes an empty string while the dash stays, so a row
            // with only the unit "Sales" shows " - Sales".
            findViewById<TextView>(R.id.tvPositionNameAndUnit).text = "${item.jobPositionName ?: ""} - ${item.organizationUnitName ?: ""}"
            findViewById<TextView>(R.id.tvSumDayOff).text = formatNumber(item.totalLeave)
        }
    }
}

/**
 * Số không có phần lẻ hiện như số nguyên (2.0 -> "2"), còn lại giữ phần lẻ (1.5)
 */
fun formatNumber(value: Double?): String {
    val v = value ?: 0.0
    // Null counts as 0.0 and prints "0"; 2.0 leaves no remainder and prints "2" through toLong,
    // while 1.5 keeps "1.5".
    return if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
}
