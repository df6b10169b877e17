/*
 * Binds a cached leave-by-department report into a list item that shows a bar chart of leave
 * totals per department. The report item supplies only the header text, while the bars come from
 * the mutable listData held by the binder. The binder reads listData as three states: null shows
 * the loading view, empty shows the no-data text, and non-empty shows the chart. Each bind resets
 * the reused chart, rebuilds the entries and axis labels, and reapplies styling. The option,
 * setting and refresh icons hand control back to the supplied callbacks.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LeaveInDepartmentResponse
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLeaveByDepartment
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import kotlinx.android.synthetic.main.item_leave_by_department.view.*

class LeaveByDepartmentBinder(
    private val addToOverViewConsumer: () -> Unit,
    var listData: ArrayList<LeaveInDepartmentResponse>?,
    var settingClickConsumer: () -> Unit,
    var refreshConsumer: () -> Unit
) :
    ItemViewBinder<CacheReportLeaveByDepartment, LeaveByDepartmentBinder.ViewHolder>() {

    // Passed to the add-to-overview popup so it knows which report group the card currently sits
    // in; callers can change it between binds.
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW

    override fun onBindViewHolder(holder: ViewHolder, item: CacheReportLeaveByDepartment) {
        try {

            with(holder.itemView) {
                // The click listener is reattached on every bind, so the popup always reads the
                // currentGroup in effect at tap time.
                icOption.setOnClickListener {
                    val popup = AddToOverviewPopup(
                        context, EReport.CACHE_REPORT_LEAVE_BY_DEPARTMENT, currentGroup
                    ) { addToOverViewConsumer() }.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    popup.showAsDropDown(it)

                    // Dimming is applied after showAsDropDown, once the popup is on screen.
                    MISACommon.dimBehind(popup)
                }
                // A null listData means the data has not arrived yet, and an empty list means it
                // arrived with no departments.
                if (listData == null) {
                    tvByDepartmentNoData.visibility = View.GONE
                    viewLoadingByDepartment.visibility = View.VISIBLE
                } else {
                    if (listData?.isNullOrEmpty() == true) {
                        tvByDepartmentNoData.visibility = View.VISIBLE
                        viewLoadingByDepartment.visibility = View.GONE
                    } else {
                        tvByDepartmentNoData.visibility = View.GONE
                        viewLoadingByDepartment.visibility = View.GONE
                        bcLateInEarlyOutByDepartment.visible()
                    }
                }
                ivSettingByDepartment.setOnClickListener {
                    settingClickConsumer()
                }
                icRefresh.setOnClickListener {
                    MISACommon.disableView(it)
                    refreshConsumer()
                }

                // Produces text such as "Unit name - period", with each half falling back to a
                // string resource when the cached item has no value.
                tvOrganizationByDepartment.text = String.format(
                    "%s - %s",
                    item.currentUnit?.organizationUnitName ?: context.getString(R.string.all_organization),
                    item.dateTypeName ?: context.getString(R.string.this_month)
                )
                val unitList = ArrayList<String>()
                val entries = ArrayList<BarEntry>()


                // The holder's chart may still hold the previous bind's data, zoom and label
                // formatter, so it is cleared before new entries are built.
                bcLateInEarlyOutByDepartment.resetChart()

                // The first ten departments get their own bar; the rest are summed into one "other" bar
                for (index in listData!!.indices) {
                    if (index < 10 || (listData?.size ?: 0) <= 10) {
                        val item = listData!![index]
                        var name = item.shortCutName
                        if (name.isNullOrEmpty()) {
                            name = item.organizationUnitName
                        }
                        // A missing short name falls back to the full unit name, and a null name
                        // becomes an empty label.
                        val unit = getMaxSixCharacterValue(name.orEmpty())
                        unitList.add(unit)
                        // The bar's x equals its list index, which keeps it aligned with the label
                        // at the same position in unitList for IndexAxisValueFormatter.
                        entries.add(BarEntry(index.toFloat(), item.totalLeave.toFloat()))
                    } else {
                        // With 13 departments, indices 0 to 9 become bars, and at index 10 the
                        // totals of items 10, 11 and 12 are summed into a single bar at x = 10
                        // before the loop stops.
                        var rateTotal = 0.0
                        listData?.let {
                            for (i in 10 until it.size) {
                                rateTotal += it[i].totalLeave
                            }
                        }
                        val other = context?.getString(R.string.other) ?: ""
                        unitList.add(other)
                        entries.add(BarEntry(index.toFloat(), rateTotal.toFloat()))
                        break
                    }

                }


                // The data set label is empty because the legend is disabled further down.
                val bcLate = BarDataSet(entries, "")
                val color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
                bcLate.color = color
                bcLate.valueTextSize = 9f
                bcLate.notifyDataSetChanged()
                val data = BarData(bcLate)
                data.setValueFormatter(DoubleChartFormatter())
                data.barWidth = 0.6f
                data.notifyDataChanged()
                bcLateInEarlyOutByDepartment.data = data
                bcLateInEarlyOutByDepartment.description.isEnabled = false
                bcLateInEarlyOutByDepartment.legend.isEnabled = false
                bcLateInEarlyOutByDepartment.axisRight.isEnabled = false

                bcLateInEarlyOutByDepartment.xAxis.setDrawGridLines(false)
                bcLateInEarlyOutByDepartment.xAxis.setDrawAxisLine(false)
                bcLateInEarlyOutByDepartment.axisLeft.setDrawAxisLine(false)
                // Granularity 1 on the value axis keeps grid steps at whole units.
                bcLateInEarlyOutByDepartment.axisLeft.granularity = 1f
                bcLateInEarlyOutByDepartment.axisLeft.axisMinimum = 0f
                bcLateInEarlyOutByDepartment.xAxis.position = XAxis.XAxisPosition.BOTTOM
                // At most eleven bars are built, the highest at x = 10, so a twelve-unit window
                // shows the whole chart without scrolling.
                bcLateInEarlyOutByDepartment.setVisibleXRangeMaximum(12f)
                bcLateInEarlyOutByDepartment.xAxis.labelRotationAngle = -60f
                bcLateInEarlyOutByDepartment.setExtraBottomOffset(4f)
                // Leaves headroom above the tallest bar: a largest total of 25 gives an axis
                // maximum of 35, and with no entries the maximum is 0.
                bcLateInEarlyOutByDepartment.axisLeft.axisMaximum =
                    (entries.maxByOrNull { it.y }?.y?.plus(10) ?: 0).toFloat()
                bcLateInEarlyOutByDepartment.xAxis.valueFormatter = IndexAxisValueFormatter(unitList)
                bcLateInEarlyOutByDepartment.xAxis.granularity = 1f
                bcLateInEarlyOutByDepartment.xAxis.isGranularityEnabled = true
                bcLateInEarlyOutByDepartment.axisLeft.gridColor =
                    ContextCompat.getColor(bcLateInEarlyOutByDepartment.context, R.color.colorLine)
                bcLateInEarlyOutByDepartment.setScaleEnabled(false)
                // One label is requested per bar, so every department name or the "other" label
                // gets a slot.
                bcLateInEarlyOutByDepartment.xAxis.setLabelCount(unitList.size)


                bcLateInEarlyOutByDepartment.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {

                    }

                    override fun onNothingSelected() {

                    }
                })

                // The chart recalculates from its new data before invalidate redraws it.
                bcLateInEarlyOutByDepartment.notifyDataSetChanged()
                bcLateInEarlyOutByDepartment.invalidate()

            }

        } catch (e: Exception) {
            // Any failure during binding is passed to the shared handler, leaving the view as far
            // as binding had reached.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return ViewHolder(inflater.inflate(R.layout.item_leave_by_department, parent, false))
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    // Labels longer than seven characters are cut to seven and given an ellipsis, so "Accounting"
    // becomes "Account...". A label of seven characters or fewer is returned unchanged.
    private fun getMaxSixCharacterValue(title: String): String {
        return try {
            StringBuilder().run {
                if (title.length > 7) {
                    append(title.substring(0, 7))
                    append("...")
                } else {
                    append(title)
                }
                toString()
            }
        } catch (e: Exception) {
            // On failure the label becomes an empty string rather than stopping the chart build.
            MISACommon.handleException(e)
            ""
        }
    }

    // fitScreen undoes any zoom or pan, and dropping the formatter stops stale department labels
    // from showing. clear then removes the data so the next bind starts from an empty chart.
    private fun BarChart.resetChart() {
        this.fitScreen()
        this.data?.clearValues()
        this.xAxis.valueFormatter = null
        this.notifyDataSetChanged()
        this.clear()
        this.invalidate()
    }
}
