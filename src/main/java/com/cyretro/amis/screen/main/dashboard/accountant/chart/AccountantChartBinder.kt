package com.cyretro.amis.screen.main.dashboard.accountant.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.item_accountant_chart.view.*

/**
 * Dòng kết quả báo cáo kế toán: vòng chờ khi đang tải, "không có dữ liệu" khi báo cáo không trả về,
 * còn lại doanh thu và số chứng từ
 */
class AccountantChartBinder : ItemViewBinder<ItemAccountant, AccountantChartBinder.ViewHolder>() {
    private var isShowLoading = true

    fun setShowLoading(isShow: Boolean) {
        isShowLoading = isShow
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_accountant_chart, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ItemAccountant) {
        holder.itemView.apply {
            viewLoadingAccountant.visibility = if (isShowLoading) View.VISIBLE else View.GONE
            tvAccountantNoData.visibility = if (!isShowLoading && item.data == null) View.VISIBLE else View.GONE
            lnAccountantFigures.visibility = if (!isShowLoading && item.data != null) View.VISIBLE else View.GONE
            tvAccountantRevenue.text = DecimalFormat("#,##0.##").format(item.data?.revenue ?: 0.0)
            tvAccountantCount.text = (item.data?.count ?: 0).toString()
        }
    }
}
