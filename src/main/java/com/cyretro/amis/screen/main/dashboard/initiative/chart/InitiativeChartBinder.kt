package com.cyretro.amis.screen.main.dashboard.initiative.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.dashboard.initiative.model.InitiativeChart
import kotlinx.android.synthetic.main.item_initiative_chart.view.*

/**
 * Dòng biểu đồ sáng kiến: vòng chờ khi item đang tải, "không có dữ liệu" khi danh sách rỗng, còn lại
 * hiện số sáng kiến nhận được
 */
class InitiativeChartBinder : ItemViewBinder<InitiativeChart, InitiativeChartBinder.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_initiative_chart, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: InitiativeChart) {
        holder.itemView.apply {
            viewLoadingInitiative.visibility = if (item.isShowLoading) View.VISIBLE else View.GONE
            tvInitiativeNoData.visibility = if (!item.isShowLoading && item.list.isNullOrEmpty()) View.VISIBLE else View.GONE
            tvInitiativeTotal.visibility = if (!item.isShowLoading && !item.list.isNullOrEmpty()) View.VISIBLE else View.GONE
            tvInitiativeTotal.text = (item.list?.size ?: 0).toString()
        }
    }
}
