package com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject

/**
 * Báo cáo tần suất đi muộn, về sớm: mỗi dòng là một tần suất và số nhân viên; chạm vào dòng báo số
 * lần của tần suất đó (để mở danh sách nhân viên)
 */
class FrequencyReportAdapter(
    val context: Context,
    var listFrequency: ArrayList<ReportFrequencyObject>,
    val itemClick: (Int) -> Unit
) : RecyclerView.Adapter<FrequencyReportAdapter.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int = listFrequency.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_frequency, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listFrequency[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvFrequency).text = context.resources.getQuantityString(R.plurals.frequency_times, item.Frequency?.toIntOrNull() ?: 0, item.Frequency ?: "")
            findViewById<TextView>(R.id.tvNumberOfEmployee).text = (item.NumberOfEmployee ?: 0).toString()
            setOnClickListener { item.Frequency?.toIntOrNull()?.let(itemClick) }
        }
    }
}
