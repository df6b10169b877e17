/*
 * Binds a ReportCacheRevenue item into a dashboard card that shows revenue either as a bar chart
 * or as a pie chart with a two-column legend. The amounts come from the binder's listItem; the
 * bound item only supplies the reporting period, the view-by mode and the unit of account.
 * onBindViewHolder calls ViewHolder.bind, which picks the loading, empty or chart state from
 * listItem, shows the total and then calls initRevenueBarChart or initRevenuePieChart. Both chart
 * methods defer their drawing by 1000 ms through a Handler, so they read listItem as it is when
 * the delay ends. The pie path also sorts listItem in place and builds the legend from the same
 * entries.
 */
package com.cyretro.amis.screen.main.dashboard.revenue

import android.annotation.SuppressLint
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.entities.report.RevenueReportItem
import com.cyretro.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import java.text.DecimalFormat

/**
 * listItem is shared by every view holder this binder creates, so replacing it and rebinding is
 * how the caller moves the card between loading (null), empty and chart states.
 */
class RevenueReportChartBinder(var listItem: ArrayList<RevenueReportItem>?) :
    ItemViewBinder<ReportCacheRevenue, RevenueReportChartBinder.ViewHolder>() {

    /**
     * Assigned only by initLegend on the pie path; being lateinit, reading it before any pie chart
     * has been drawn throws UninitializedPropertyAccessException.
     */
    lateinit var legendAdapter: RevenueLegendAdapter

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("ClickableViewAccessibility")
        fun bind(
            reportCacheRevenue: ReportCacheRevenue
        ) {
            // A null list means data is still loading, an empty list means the request came back
            // with nothing, and anything else draws a chart. Every branch sets all four views
            // because recycled views keep their old visibility. The total shows with a chart only.
            itemView.findViewById<LinearLayout>(R.id.lnTotalRevenue).visibility = if (listItem.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (listItem == null) {
                itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
                itemView.findViewById<BarChart>(R.id.revenueBarChart).visibility = View.GONE
                itemView.findViewById<PieChart>(R.id.revenuePieChart).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvNodata).visibility = View.GONE
            } else if (listItem != null && listItem!!.isEmpty()) {
                itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                itemView.findViewById<BarChart>(R.id.revenueBarChart).visibility = View.GONE
                itemView.findViewById<PieChart>(R.id.revenuePieChart).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE
            } else {
                // The chart branch first hides both charts; the mode check below reveals only the
                // one it picks.
                itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                itemView.findViewById<BarChart>(R.id.revenueBarChart).visibility = View.GONE
                itemView.findViewById<PieChart>(R.id.revenuePieChart).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvNodata).visibility = View.GONE

                // Without revenue-report permission the content container gets height 0 and
                // collapses, while the charts are still built below.
                if (AMISApplication.mInstance.userNewFeedPermission.canViewRevenueReport)
                    itemView.findViewById<LinearLayout>(R.id.lnContainer).layoutParams.height =
                        LinearLayout.LayoutParams.WRAP_CONTENT
                else
                    itemView.findViewById<LinearLayout>(R.id.lnContainer).layoutParams.height = 0

                // The total depends on the mode: every mode other than ITEM sums totalAmount and
                // draws bars, ITEM sums revenueAmount and draws the pie. A null
                // currentViewReportBy is not equal to the ITEM code, so it takes the bar path.
                // Example: totalAmount values 1.5 and 2.25 give a total of 3.75.
                var totalRevenue = 0.0
                if (reportCacheRevenue.currentViewReportBy?.code != EViewReportRevenueBy.ITEM.code) {
                    listItem?.forEach {
                        totalRevenue += it.totalAmount
                    }

                    itemView.findViewById<BarChart>(R.id.revenueBarChart).visibility = View.VISIBLE
                    // The legend RecyclerView belongs to the pie chart only, so the bar path hides
                    // it.
                    itemView.findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
                    itemView.findViewById<PieChart>(R.id.revenuePieChart).visibility = View.GONE
                    initRevenueBarChart(
                        reportCacheRevenue.currentReportingPeriod?.code,
                        reportCacheRevenue.currentViewReportBy?.code
                    )
                } else {
                    listItem?.forEach {
                        totalRevenue += it.revenueAmount
                    }

                    itemView.findViewById<BarChart>(R.id.revenueBarChart).visibility = View.GONE
                    itemView.findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.VISIBLE
                    itemView.findViewById<PieChart>(R.id.revenuePieChart).visibility = View.VISIBLE

                    initRevenuePieChart()
                }

                // A plain DecimalFormat follows the default locale's pattern, grouping separators
                // included, and rounds to at most two fraction digits; for example 1234.567
                // becomes 1,234.57 in an English locale.
                val numberFormat = DecimalFormat()
                numberFormat.maximumFractionDigits = 2

                if (reportCacheRevenue.currentViewReportBy?.code == EViewReportRevenueBy.ITEM.code) {
                    // In ITEM mode the unit is taken from the first item only, keeping the text
                    // before the first space, so "kg x" gives "kg". A null unit leaves an empty
                    // suffix after the space. get(0) is reached only when the list is non-empty,
                    // since null and empty lists took the earlier branches.
                    val unit = listItem?.get(0)?.unit?.split(" ")?.get(0) ?: ""
                    itemView.findViewById<TextView>(R.id.tvTotalRevenue)
                        .text = numberFormat.format(totalRevenue) + " $unit"
                } else {
                    // For other modes the suffix follows the unit-of-account code. A null code, or
                    // one matching neither BILLION nor MILLION, leaves tvTotalRevenue unchanged,
                    // so a recycled view keeps the text from its previous bind.
                    when (reportCacheRevenue.currentUnitOfAccount?.code) {
                        EUnitOfCount.BILLION.code -> {
                            itemView.findViewById<TextView>(R.id.tvTotalRevenue)
                                .text = numberFormat.format(totalRevenue) + " tỷ"
                        }
                        EUnitOfCount.MILLION.code -> {
                            itemView.findViewById<TextView>(R.id.tvTotalRevenue)
                                .text = numberFormat.format(totalRevenue) + " triệu"
                        }
                    }
                }

            }
        }


        /**
         * Vẽ BarChart doanh thu
         */
        private fun initRevenueBarChart(
            currentReportingPeriodCode: Int?,
            viewReportBy: Int?
        ) {
            // The no-argument Handler posts to the current thread's Looper, and drawing runs 1000
            // ms later. Each bind posts a new runnable and does not remove earlier pending ones,
            // so several quick rebinds each draw in turn.
            Handler().postDelayed({

                itemView.findViewById<BarChart>(R.id.revenueBarChart).visibility = View.VISIBLE

                val xAxisValues = ArrayList<String>()

                val values = ArrayList<BarEntry>()

                // One bar is added for each item in the list.
                if (listItem != null && listItem!!.size > 0) {
                    // The x value of each bar is its list index, and xAxisValues gets the label at
                    // the same index, which IndexAxisValueFormatter needs to match labels to bars.
                    // A null xAxis becomes an empty label.
                    for (i in 0 until listItem!!.size) {
                        val currentItem = listItem?.get(i)
                        xAxisValues.add(currentItem?.xAxis ?: "")
                        values.add(
                            BarEntry(
                                i.toFloat(),
                                currentItem?.totalAmount?.toFloat() ?: 0f
                            )
                        )
                    }
                }

                // The data set label is empty because the chart legend is disabled below.
                val set1: BarDataSet = BarDataSet(values, "")
                set1.color = ContextCompat.getColor(
                    itemView.context, R.color.secondaryCompletedOnTime
                )


                // Value text shrinks as the period gets finer. A code matching none of the three
                // periods keeps the library's default size.
                when (currentReportingPeriodCode) {
                    EReportingPeriod.MONTH.code -> {
                        set1.valueTextSize = 9f
                    }
                    EReportingPeriod.QUARTER.code -> {
                        set1.valueTextSize = 11f
                    }
                    EReportingPeriod.YEAR.code -> {
                        set1.valueTextSize = 13f
                    }
                }

                val data = BarData(set1)
                // Bars sit one x unit apart, so a width of 0.6 leaves a gap of 0.4 between
                // neighbours.
                data.barWidth = 0.6f // set custom bar width
                data.isHighlightEnabled = false // disable highlight bar when touch

                data.setValueFormatter(RevenueIntegerFormatter())

                // An empty white no-data text keeps the chart from showing the library's
                // placeholder while it has no entries.
                itemView.findViewById<BarChart>(R.id.revenueBarChart).setNoDataText("")
                itemView.findViewById<BarChart>(R.id.revenueBarChart).setNoDataTextColor(
                    ContextCompat.getColor(itemView.context, R.color.white)
                )
                itemView.findViewById<BarChart>(R.id.revenueBarChart).data = data

                itemView.findViewById<BarChart>(R.id.revenueBarChart).description.isEnabled = false
                itemView.findViewById<BarChart>(R.id.revenueBarChart).legend.isEnabled = false
                itemView.findViewById<BarChart>(R.id.revenueBarChart).axisRight.isEnabled = false
                itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.setDrawGridLines(false)
                itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.setDrawAxisLine(false)
                itemView.findViewById<BarChart>(R.id.revenueBarChart).axisLeft.setDrawAxisLine(false)
                // The left axis starts at zero so bar heights are measured from zero rather than
                // from the smallest value.
                itemView.findViewById<BarChart>(R.id.revenueBarChart).axisLeft.axisMinimum = 0f
                itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.position =
                    XAxis.XAxisPosition.BOTTOM

                // The visible range is limited after data has been set, as the library requires.
                // With more bars than the limit, for example 24 months against a limit of 12, the
                // rest are reached by dragging, because dragging stays on while scaling is turned
                // off below.
                when (currentReportingPeriodCode) {
                    EReportingPeriod.MONTH.code -> {
                        //Giới hạn view đc 12 cột
                        itemView.findViewById<BarChart>(R.id.revenueBarChart).setVisibleXRangeMaximum(
                            12f
                        )
                    }
                    EReportingPeriod.QUARTER.code -> {
                        //Giới hạn view đc 4 cột
                        itemView.findViewById<BarChart>(R.id.revenueBarChart).setVisibleXRangeMaximum(
                            4f
                        )
                    }
                    EReportingPeriod.YEAR.code -> {
                        //Giới hạn view đc 3 cột
                        itemView.findViewById<BarChart>(R.id.revenueBarChart).setVisibleXRangeMaximum(
                            3f
                        )
                    }
                }

                itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.valueFormatter =
                    IndexAxisValueFormatter(xAxisValues)
                // Granularity 1 stops the axis from placing labels at fractional x values such as
                // 0.5, which would repeat index labels. labelCount asks for one label per bar.
                itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.granularity = 1f
                itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.isGranularityEnabled =
                    true
                itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.labelCount =
                    xAxisValues.size

                // The labels (unit names) are turned 90° only when the report is viewed by unit.
                if (viewReportBy != EViewReportRevenueBy.UNIT.code)
                    itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.labelRotationAngle = 0f
                else
                    itemView.findViewById<BarChart>(R.id.revenueBarChart).xAxis.labelRotationAngle = 90f

                itemView.findViewById<BarChart>(R.id.revenueBarChart).axisLeft.gridColor =
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorLine
                    )

                // Pinch and double-tap zoom are turned off so the visible range set above stays
                // fixed.
                itemView.findViewById<BarChart>(R.id.revenueBarChart).setScaleEnabled(false)

                // invalidate makes the chart redraw with the new data and settings.
                itemView.findViewById<BarChart>(R.id.revenueBarChart).invalidate()

            }, 1000)

        }


        /**
         * Vẽ PieChart doanh thu
         */
        private fun initRevenuePieChart() {
            // The pie is also drawn 1000 ms later, against listItem as it is at that moment.
            Handler().postDelayed({

                itemView.findViewById<PieChart>(R.id.revenuePieChart).visibility = View.VISIBLE

                val entries: ArrayList<PieEntry> = ArrayList()

                // Sorting changes the shared listItem itself, so slices and legend run from the
                // largest to the smallest revenue. Any later bar chart or other holder then sees
                // the new order.
                listItem?.let { list ->
                    if (list.size > 1)
                        list.sortByDescending { it.revenueAmount }
                }

                // This total uses the same revenueAmount sum that bind shows, and the selection
                // listener below divides by it.
                var totalRevenue = 0.0
                listItem?.forEach {
                    totalRevenue += it.revenueAmount
                }

                (listItem ?: ArrayList()).forEach { detail ->
                    entries.add(PieEntry(detail.revenueAmount.toFloat(), detail.name ?: ""))
                }

                val numberFormat = DecimalFormat()
                numberFormat.maximumFractionDigits = 1

                // Percent mode has no visible effect on labels, because value drawing and entry
                // labels are both turned off; the slice details appear only in the center text.
                itemView.findViewById<PieChart>(R.id.revenuePieChart).setUsePercentValues(true)
                val dataSet: PieDataSet = PieDataSet(entries, "")

                dataSet.setDrawValues(false)

                // Seven colors are given; the library reuses them by index modulo the list size,
                // so an eighth slice gets the first color again.
                val colors: java.util.ArrayList<Int> = java.util.ArrayList()
                colors.add(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.report_color_1
                    )
                )
                colors.add(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.report_color_2
                    )
                )
                colors.add(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.report_color_3
                    )
                )
                colors.add(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.report_color_4
                    )
                )
                colors.add(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.report_color_5
                    )
                )
                colors.add(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.report_color_6
                    )
                )
                colors.add(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.report_color_7
                    )
                )
                dataSet.colors = colors

                val data: PieData = PieData(dataSet)
                data.setValueTextSize(11f)
                itemView.findViewById<PieChart>(R.id.revenuePieChart).data =
                    data

                itemView.findViewById<PieChart>(R.id.revenuePieChart)
                    .setCenterTextSize(13f)

                itemView.findViewById<PieChart>(R.id.revenuePieChart).description.isEnabled =
                    false
                itemView.findViewById<PieChart>(R.id.revenuePieChart).legend.isEnabled =
                    false
                itemView.findViewById<PieChart>(R.id.revenuePieChart).isDrawHoleEnabled =
                    true
                // A hole of 60 percent of the radius leaves room for the center text set when a
                // slice is selected.
                itemView.findViewById<PieChart>(R.id.revenuePieChart).holeRadius = 60f
                itemView.findViewById<PieChart>(R.id.revenuePieChart).setDrawEntryLabels(false)

                itemView.findViewById<PieChart>(R.id.revenuePieChart).setOnChartValueSelectedListener(
                    object :
                        OnChartValueSelectedListener {
                        // Tapping a slice shows its name, its share and its amount in bold in the
                        // hole. Share is value / totalRevenue * 100 with one decimal, so 25 out of
                        // 200 gives 12.5%. A total of zero gives a non-numeric percent.
                        // String.format uses the default locale, so the decimal separator can be a
                        // comma. The cast assumes the chart only ever reports PieEntry values,
                        // which holds for a PieChart.
                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                            val currentEntry: PieEntry = e as PieEntry

                            val percent = String.format(
                                "%.1f",
                                (currentEntry.value / totalRevenue) * 100
                            )

                            itemView.findViewById<PieChart>(
                                R.id.revenuePieChart
                            ).centerText = Html.fromHtml("<b>" + currentEntry.label + "</b>" +
                                    "<br>" + "<b>" + percent + "%</b>" + "<br>" + "<b>" + "${numberFormat.format(
                                currentEntry.value
                            )}" + "</b>")
                        }

                        // Deselecting clears the center text, so the hole is empty until another
                        // slice is tapped.
                        override fun onNothingSelected() {
                            itemView.findViewById<PieChart>(R.id.revenuePieChart).centerText = ""
                        }
                    })

                itemView.findViewById<PieChart>(R.id.revenuePieChart).invalidate()

                // The legend receives the same sorted entries, so its order matches the slice
                // order.
                initLegend(entries)

            }, 1000)
        }

        private fun initLegend(entries: ArrayList<PieEntry>) {
            // The click callback is empty, so tapping a legend item does nothing.
            legendAdapter = RevenueLegendAdapter(entries) {
            }
            itemView.findViewById<RecyclerView>(R.id.rcvLegend).adapter = legendAdapter
            // A new adapter and GridLayoutManager are set on every pie draw, laying the legend out
            // in two columns.
            itemView.findViewById<RecyclerView>(R.id.rcvLegend).layoutManager =
                GridLayoutManager(itemView.context, 2)
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself; passing parent still
     * gives the root view its layout parameters.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_revenue_report_chart, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: ReportCacheRevenue) {
        // Any exception thrown while binding is passed to MISACommon.handleException instead of
        // crashing. Code inside the delayed chart runnables runs later on the Handler, outside
        // this try block, so exceptions there are not caught here.
        try {
            holder.bind(item)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
