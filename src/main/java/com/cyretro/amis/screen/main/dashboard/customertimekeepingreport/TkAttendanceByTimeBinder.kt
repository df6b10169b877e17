/*
 * Binds a cached attendance-by-time report card in a multitype RecyclerView list. It draws a line
 * chart of leave totals per time bucket, shows the unit and date range, and switches between the
 * loading and no-data views. The chart's points come from the binder's mutable listData, not from
 * the bound item, which only supplies filter settings such as time filter, report-by mode and unit
 * name. Refresh, settings and add-to-overview taps are passed to the constructor callbacks, and a
 * new overview popup is built on each option tap.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup

/**
 * listData is read on every bind, so a caller changes the chart by assigning a new list (or null)
 * and then rebinding the item.
 */
class TkAttendanceByTimeBinder(
    var refreshConsumer: (() -> Unit),
    var listData: ArrayList<AttendanceByTimeItem>?,
    private var settingClickConsumer: (() -> Unit),
    private val addToOverViewConsumer: (() -> Unit),
    var currentGroup: EReportGroup
) : ItemViewBinder<CacheAttendanceByTime, TkAttendanceByTimeBinder.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onBindViewHolder(holder: ViewHolder, item: CacheAttendanceByTime) {
        val itemView = holder.itemView
        itemView.apply {
            findViewById<ImageView>(R.id.icRefresh).setOnClickListener {
                refreshConsumer.invoke()
            }
            val chart = findViewById<LineChart>(R.id.chart)
            // This local copy never is null, so the chart can be set up even while loading; the
            // state checks below must read the field instead.
            val listData = listData ?: ArrayList()
            initLineChart(chart, listData, context, item)
            // Show the organization unit and the date range of the selected time filter
            DateTimeUtil.getTimeFilterByEnum(item.timeFilterEnum) { fDate, tDate ->
                val tvDes = findViewById<TextView>(R.id.tvDes)
                // The description reads as the unit name, then from and to dates in dd/MM/yyyy,
                // using the range that the item's time filter resolves to.
                tvDes.text = String.format(
                    "%s - %s %s %s %s",
                    item.organizationUnitName,
                    context.getString(R.string.from),
                    DateTimeUtil.convertDateToString(fDate.time, "dd/MM/yyyy"),
                    context.getString(R.string.to_v2),
                    DateTimeUtil.convertDateToString(tDate.time, "dd/MM/yyyy")
                )
            }
            // Null means the data has not arrived yet and shows the loading view; an empty list
            // shows no-data instead; any other list hides both.
            if (this@TkAttendanceByTimeBinder.listData == null) {
                findViewById<View>(R.id.tvNoData).visibility = View.GONE
                findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
            } else {
                if (this@TkAttendanceByTimeBinder.listData?.isEmpty() == true) {
                    findViewById<View>(R.id.tvNoData).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                } else {
                    findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                    findViewById<View>(R.id.tvNoData).visibility = View.GONE
                }
            }

            findViewById<AppCompatImageView>(R.id.ivSetting).setOnClickListener {
                settingClickConsumer.invoke()
            }
            findViewById<ImageView>(R.id.icOption).setOnClickListener {
                // currentGroup and addToOverViewConsumer are handed to the popup, which is
                // anchored under the tapped icon and dims the screen behind it.
                val popup = AddToOverviewPopup(
                    context,
                    EReport.TK_ATTENDANCE_BY_TIME,
                    currentGroup,
                    addToOverViewConsumer
                )
                popup.width = LinearLayout.LayoutParams.WRAP_CONTENT
                popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
                popup.showAsDropDown(it)
                MISACommon.dimBehind(popup)
            }
        }
    }

    private fun initLineChart(
        chart: LineChart,
        listData: ArrayList<AttendanceByTimeItem>,
        context: Context,
        cache: CacheAttendanceByTime
    ) {
        try {
            // Labels are kept in list order so that each point's x index maps back to its label
            // through IndexAxisValueFormatter.
            val xVals = listData.map { it.timeValue }
            val entries: ArrayList<Entry> = ArrayList()
            for (item in listData) {
                // x is the item's position in the list and y is its totalLeave, so three items
                // give points at x = 0, 1, 2.
                entries.add(Entry(listData.indexOf(item).toFloat(), item.totalLeave.toFloat()))
            }
            val dataSet = LineDataSet(entries, "")
            dataSet.apply {
                setDrawValues(true)
                color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
                setCircleColors(arrayListOf(ContextCompat.getColor(context, R.color.secondaryUnFinished)))
                lineWidth = 2F
                valueFormatter = DefaultValueFormatter(2)
                valueTextSize = 12f
            }
            val lineData = LineData(dataSet)
            //set up
            chart.description.text = ""
            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
            chart.legend.isEnabled = false
            chart.axisRight.isEnabled = false
            chart.xAxis.valueFormatter = IndexAxisValueFormatter(xVals)
            // set granularity
            chart.xAxis.granularity = 1f
            chart.xAxis.isGranularityEnabled = true

            chart.axisLeft.gridColor = ContextCompat.getColor(context, R.color.colorLine)
            chart.xAxis.apply {
                setDrawGridLines(false)
                setDrawAxisLine(true)
                chart.axisLeft.setDrawAxisLine(false)
                chart.xAxis.setDrawAxisLine(false)
            }
            chart.axisLeft.axisMinimum = 0f
            // The y-axis top is the largest totalLeave, or 25 when there are no entries; totals 3,
            // 7 and 5 give an axis from 0 to 7.
            chart.axisLeft.axisMaximum = entries.maxByOrNull { it.y }?.y ?: 25f
            // Half a unit of padding on each side keeps the first and last points and labels off
            // the chart edges.
            chart.xAxis.spaceMin = .5f
            chart.xAxis.spaceMax = .5f
            // One label per item, together with granularity 1, stops the axis from drawing labels
            // between whole indices.
            chart.xAxis.labelCount = xVals.size
            // Labels tilt 45 degrees only when reportBy is 3 and the filter is this year or last
            // year; every other case keeps them level.
            chart.xAxis.labelRotationAngle =
                if (cache.reportBy == 3 && (cache.timeFilterEnum == TimeFilterEnum.THIS_YEAR || cache.timeFilterEnum == TimeFilterEnum.LAST_YEAR))
                    45f
                else
                    0f

            chart.data = lineData
            chart.setOnChartValueSelectedListener(object :
                OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // A new marker is built on each selection with the label of the selected x, so
                    // tapping the point at x = 2 shows xVals[2]; a null entry falls back to index
                    // 0.
                    chart.marker = AttendanceByTimeMarker(
                        context,
                        R.layout.view_custom_marker,
                        xVals[e?.x?.toInt() ?: 0]
                    )
                }

                override fun onNothingSelected() {
                }
            })
            chart.invalidate()
        } catch (e: Exception) {
            // Any failure while setting up the chart is passed to handleException and does not
            // propagate, so the rest of the card still binds.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The card is inflated against the parent for its layout params but not attached, because
        // the RecyclerView attaches it itself.
        val view =
            inflater.inflate(R.layout.item_tk_attendance_by_time, parent, false)
        return ViewHolder(view)
    }
}
