package com.cyretro.amis.screen.main.dashboard.revenue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.github.mikephil.charting.data.PieEntry

/**
 * Chú thích của biểu đồ tròn: mỗi phần một dòng, màu theo thứ tự phần (cùng bảng màu với các lát),
 * tên phần; chạm vào dòng gọi consumer với phần đó
 */
class RevenueLegendAdapter(
    val listEntry: List<PieEntry>,
    val consumer: (PieEntry) -> Unit
) : RecyclerView.Adapter<RevenueLegendAdapter.ViewHolder>() {

    private val listColor = arrayListOf(
        R.color.report_color_1, R.color.report_color_2, R.color.report_color_3, R.color.report_color_4,
        R.color.report_color_5, R.color.report_color_6, R.color.report_color_7
    )

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int = listEntry.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.legend, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = listEntry[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvLegend).text = entry.label
            findViewById<CardView>(R.id.viewColor).setCardBackgroundColor(
                ContextCompat.getColor(context, listColor[position % listColor.size])
            )
            setOnClickListener { consumer.invoke(entry) }
        }
    }
}
