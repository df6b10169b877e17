package com.cyretro.amis.screen.main.dashboard.humanresource

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.entities.report.HumanReportItem
import kotlinx.android.synthetic.main.item_human_report_chart.view.*

/**
 * Dòng kết quả báo cáo nhân sự tổng hợp. listItem null: đang tải; rỗng: không có dữ liệu; còn lại
 * hiện số dòng báo cáo nhận được dưới tên loại báo cáo (số lượng hoặc biến động nhân sự)
 */
class HumanReportChartBinder(var listItem: ArrayList<HumanReportItem>?) :
    ItemViewBinder<ReportCacheHumanResource, HumanReportChartBinder.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_human_report_chart, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ReportCacheHumanResource) {
        holder.itemView.apply {
            viewLoadingHumanReport.visibility = if (listItem == null) View.VISIBLE else View.GONE
            tvHumanReportNoData.visibility = if (listItem?.isEmpty() == true) View.VISIBLE else View.GONE
            tvHumanReportTotal.visibility = if (listItem.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvHumanReportLabel.visibility = tvHumanReportTotal.visibility
            tvHumanReportLabel.setText(if (item.currentReportType?.code == EReportTypeHumanResource.VARY.code) R.string.human_resource_vary else R.string.human_resource_quantity)
            tvHumanReportTotal.text = (listItem?.size ?: 0).toString()
        }
    }
}
