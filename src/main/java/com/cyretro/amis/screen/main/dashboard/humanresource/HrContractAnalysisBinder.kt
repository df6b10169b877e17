/*
 * Binds a CacheHrContractAnalysis item to a dashboard card with a donut pie chart and a two-column
 * legend, both drawn from the binder's listData. On each bind, onBindViewHolder sets the header,
 * rebuilds the chart through initChartAndLegend, and then shows the loading, no-data or legend
 * view depending on whether listData is null, empty or filled. The refresh, setting and
 * add-to-overview clicks only forward to the constructor callbacks. listData and currentGroup are
 * mutable fields read at bind time, so changes to them appear only after the item is bound again.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.ContractAnalysisItem
import java.util.Date

/**
 * A null listData means the data is still loading, while an empty list means there is nothing to
 * show; the bind logic treats these two cases differently.
 */
class HrContractAnalysisBinder(var refreshConsumer: () -> Unit,
                               var listData: ArrayList<ContractAnalysisItem>?,
                               private val addToOverViewConsumer: () -> Unit,
                               private val settingConsumer: () -> Unit) :
        ItemViewBinder<CacheHrContractAnalysis, HrContractAnalysisBinder.ViewHolder>() {

    /**
     * The popup reads this value each time it opens, so it passes the group that is current at
     * click time.
     */
    var currentGroup = EReportGroup.OVERVIEW

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_hr_contract_analysis, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CacheHrContractAnalysis) {
        with(holder.itemView) {
            with(findViewById<ImageView>(R.id.icRefresh)) {
                setOnClickListener {
                    refreshConsumer.invoke()
                }
            }

            with(findViewById<TextView>(R.id.tvDes)) {
                // Produces "unit name - to_3 text today's date" with the date in dd/MM/yyyy form.
                text = String.format("%s - %s %s",
                        item.organizationUnitName,
                        context.getString(R.string.to_3),
                        DateTimeUtil.convertDateToString(Date(), "dd/MM/yyyy"))
            }

            val chart = findViewById<PieChart>(R.id.pie)
            // The chart is rebuilt even while loading, using an empty list, so slices from an
            // earlier binding of this recycled view are replaced.
            val list = listData ?: ArrayList()
            initChartAndLegend(chart, list, context!!, item, findViewById(R.id.rcvLegend))
            if (listData == null) {
                // Data not loaded yet: show the loading indicator
                findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
            } else {
                // listData is known to be non-null here, so this is only an emptiness check.
                if (listData?.isNullOrEmpty() == true) {
                    findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
                } else {
                    findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                    findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.VISIBLE
                }
            }

            findViewById<AppCompatImageView>(R.id.ivSetting).setOnClickListener {
                settingConsumer.invoke()
            }

            // The popup opens as a dropdown under the tapped icon, and the content behind it is
            // dimmed.
            findViewById<ImageView>(R.id.icOption).setOnClickListener { v ->
                val popUp = AddToOverviewPopup(context, EReport.HR_CONTRACT_ANALYSIS, currentGroup) {
                    addToOverViewConsumer.invoke()
                }
                popUp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popUp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popUp.showAsDropDown(v)
                MISACommon.dimBehind(popUp)
            }
        }
    }

    private fun initChartAndLegend(chart: PieChart, listData: ArrayList<ContractAnalysisItem>, context: Context, cache: CacheHrContractAnalysis, rcv: RecyclerView) {
        try {
            // MPAndroidChart picks slice colors by index modulo the list size, so a sixth item
            // reuses report_color_1.
            val list = arrayListOf(
                    ContextCompat.getColor(context, R.color.report_color_1),
                    ContextCompat.getColor(context, R.color.report_color_2),
                    ContextCompat.getColor(context, R.color.report_color_3),
                    ContextCompat.getColor(context, R.color.report_color_4),
                    ContextCompat.getColor(context, R.color.report_color_5)
            )
            rcv.layoutManager = GridLayoutManager(context, 2)
            // The legend gets the same list as the chart, so legend rows follow the slice order
            // and the grid fills two per row.
            rcv.adapter = LegendAdapter(listData)
            val entries = ArrayList<PieEntry>(listData.size)
            listData.forEach {
                // Each item becomes one slice, sized by its quantity and labelled with its text.
                entries.add(PieEntry(it.quantity.toFloat(), it.text))
            }
            val set = PieDataSet(entries, "")
            // No numbers are drawn on the slices; details show in the hole's center text only when
            // a slice is selected.
            set.setDrawValues(false)
            set.colors = list
            val datum = PieData(set)
            datum.setValueTextSize(11f)
            chart.data = datum
            chart.setCenterTextSize(12f)
            chart.description.isEnabled = false
            chart.legend.isEnabled = false
            chart.isDrawHoleEnabled = true
            chart.holeRadius = 60f
            chart.isRotationEnabled = false
            chart.setDrawEntryLabels(false)
            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    chart.centerText = ""
                }

                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    e as PieEntry
                    // The percentage comes from the item's stored ratio at the highlighted index,
                    // not from the slice value. For example, a ratio of 0.256 displays as 25.60%.
                    // A null highlight falls back to the first item.
                    val percent = listData[h?.x?.toInt() ?: 0].ratio * 100
                    // Builds three center lines: the label in bold, the value cut to an integer,
                    // and the percentage with two decimals.
                    chart.centerText = Html.fromHtml("<b>${e.label}</b>" + "<br>${e.value.toInt()}" + "<br>" + String.format("%.2f", percent) + "%")
                    // Labels of 21 or more characters drop to 10f so the text fits inside the 60%
                    // hole.
                    if (e.label.length < 21) {
                        chart.setCenterTextSize(12f)
                    } else {
                        chart.setCenterTextSize(10f)
                    }
                }
            })
            // Forces a redraw so the new data and settings appear at once.
            chart.invalidate()
        } catch (e: Exception) {
            // Any error during setup is handed to the shared handler instead of failing the bind.
            MISACommon.handleException(e)
        }
    }
}
