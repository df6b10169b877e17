/*
 * Binds a cached leave-by-time report item to a card showing a bar chart of per-unit totals from
 * listData, a shared list the host swaps in through setListData and then rebinds. onBindViewHolder
 * wires the option and settings buttons, toggles loading or no-data views by the list's state,
 * sets the unit and period title, and rebuilds the chart. resetChart runs first on every bind so a
 * reused holder drops the previous bind's zoom, values and axis labels. Only the list's first ten
 * rows get their own bars; any rows after that are summed into one trailing bar.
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
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLeaveByTime
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import kotlinx.android.synthetic.main.item_leave_by_time.view.*

class LeaveByTimeBinder(
    private val addToOverViewConsumer: () -> Unit,
    private var listData: ArrayList<LateInEarlyOutByDepartmentObject>?,
    var settingClickConsumer: () -> Unit,
) :
    ItemViewBinder<CacheReportLeaveByTime, LeaveByTimeBinder.ViewHolder>() {
    // Passed to the overview popup on each option click, so the host can change it before the next
    // click without rebinding.
    var currentGroup = EReportGroup.OVERVIEW
    // Keeps strings of up to 7 characters as they are; longer ones become their first 7 characters
    // plus "...", so "Accounting" becomes "Account...". On an exception it returns "".
    private fun getMaxSixCharacterValue(string: String): String {
        return try {
            val strBuilder = StringBuilder()
            if (string.length > 7) {
                strBuilder.append(string.substring(0, 7))
                strBuilder.append("...")
            } else {
                strBuilder.append(string)
            }
            strBuilder.toString()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            ""
        }
    }

    /**
     * reset lai chart
     */
    private fun resetChart(bcLateInEarlyOutByDepartment: BarChart) {
        // Undoes any zoom, empties the old data set, drops the axis label formatter and clears the
        // chart, so bars and labels from a previous bind on this reused view cannot show through.
        bcLateInEarlyOutByDepartment.fitScreen()
        bcLateInEarlyOutByDepartment.data?.clearValues()
        bcLateInEarlyOutByDepartment.xAxis.run {
            this.valueFormatter = null
        }
        bcLateInEarlyOutByDepartment.notifyDataSetChanged()
        bcLateInEarlyOutByDepartment.clear()
        bcLateInEarlyOutByDepartment.invalidate()
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: CacheReportLeaveByTime
    ) {
        try {
            holder.itemView.run {
                this.icOption.setOnClickListener {
                    // The popup is built for this report type and the current group; its callback
                    // only forwards to addToOverViewConsumer.
                    val window = AddToOverviewPopup(
                        this.context,
                        EReport.TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT,
                        currentGroup
                    ) {
                        addToOverViewConsumer.invoke()
                    }
                    //set size for popup window
                    window.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    window.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    window.showAsDropDown(it)
                    MISACommon.dimBehind(window)
                }
                // A null list shows the loading view, an empty list shows the no-data text, and
                // any rows hide both.
                listData.let {
                    if (it == null) {
                        tvByDepartmentNoData.visibility = View.GONE
                        viewLoadingByDepartment.visibility = View.VISIBLE
                    } else if (it.isEmpty()) {
                        tvByDepartmentNoData.visibility = View.VISIBLE
                        viewLoadingByDepartment.visibility = View.GONE
                    } else {
                        tvByDepartmentNoData.visibility = View.GONE
                        viewLoadingByDepartment.visibility = View.GONE
                    }
                }
                this.ivSettingByDepartment.setOnClickListener {
                    settingClickConsumer.invoke()
                }
                // Reads as "unit - period", using the all-organization and this-month strings when
                // the item lacks either value.
                tvOrganizationByDepartment.text =
                    String.format(
                        "%s - %s",
                        item.currentUnit?.organizationUnitName
                            ?: context.getString(R.string.all_organization),
                        item.dateTypeName ?: context.getString(R.string.this_month)
                    )

                this.bcLateInEarlyOutByDepartment.run {
                    resetChart(this)
                    val axisValue = arrayListOf<String>()
                    val entries = arrayListOf<BarEntry>()
                    // Collects totalValue of rows past the tenth, with null totals counted as 0.
                    var sumValue = 0.0
                    //neu list > 10 dong, thi chi lay 10 dong, con lai gop chung
                    if (!listData.isNullOrEmpty() && listData?.size ?: 0 > 10) {
                        for (i in 0 until 10) {
                            listData!![i].apply {
                                // The label is shortCutName when it is non-empty, otherwise
                                // organizationUnitName, otherwise "", then cut down by
                                // getMaxSixCharacterValue.
                                axisValue.add(
                                    getMaxSixCharacterValue(
                                        if (shortCutName.isNullOrEmpty()) this.organizationUnitName
                                            ?: ""
                                        else shortCutName ?: organizationUnitName ?: ""
                                    )
                                )
                                entries.add(
                                    BarEntry(
                                        i.toFloat(),
                                        totalValue?.toFloat() ?: 0f
                                    )
                                )
                            }
                        }
                        for (i in 10 until (listData?.size ?: 0)) {
                            sumValue += listData?.get(i)?.totalValue ?: 0.0
                        }
                        // With 13 rows, bars sit at x 0 to 9, index 10 gets an empty label and no
                        // bar, and rows 10 to 12 are summed into the bar at x 11 labelled "other",
                        // giving 12 labels.
                        axisValue.add("")
                        axisValue.add(holder.itemView.context?.getString(R.string.other) ?: "")
                        entries.add(BarEntry(11f, sumValue.toFloat()))
                    } else {
                        // With ten rows or fewer, each row becomes one bar whose x is its list
                        // index.
                        listData!!.forEachIndexed { index, item ->
                            item.run {
                                axisValue.add(
                                    getMaxSixCharacterValue(
                                        if (shortCutName.isNullOrEmpty()) this.organizationUnitName
                                            ?: ""
                                        else shortCutName ?: organizationUnitName ?: ""
                                    )
                                )
                                entries.add(
                                    BarEntry(
                                        index.toFloat(),
                                        totalValue?.toFloat() ?: 0f
                                    )
                                )
                            }
                        }
                    }
                    //hien thi lable cua tung điểm
                    val barDataSet = BarDataSet(entries, "")
                    barDataSet.color =
                        ContextCompat.getColor(holder.itemView.context, R.color.secondaryUnFinished)
                    barDataSet.valueTextSize = 9f
                    barDataSet.notifyDataSetChanged()
                    // IntValueFormatter formats the value text drawn above each bar.
                    val barData = BarData(barDataSet).apply {
                        setValueFormatter(IntValueFormatter())
                        barWidth = 0.6f
                        notifyDataChanged()
                    }

                    this.data = barData
                    this.run {
                        description.isEnabled = false
                        legend.isEnabled = false
                        axisRight.isEnabled = false
                        xAxis.setDrawGridLines(false)
                        xAxis.setDrawAxisLine(false)
                        axisLeft.setDrawAxisLine(false)
                        axisLeft.granularity = 1.0f
                        axisLeft.axisMinimum = 0f
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        // With at most 12 labels the whole chart fits this range, so scaling is
                        // also turned off below.
                        setVisibleXRangeMaximum(12f)
                        xAxis.labelRotationAngle = -60f
                        extraBottomOffset = 4f
                        // maxByOrNull picks the entry with the largest y, and the axis top is that
                        // y plus 10, so a largest total of 25 gives a top of 35; with no entries
                        // the top is 0.
                        axisLeft.axisMaximum = entries.maxByOrNull { it.y + 10f }?.y?.plus(10f) ?: 0f
                        // Maps each integer x to the label at that index of axisValue, so labels
                        // stay aligned with bars through the granularity of 1 below.
                        xAxis.valueFormatter = IndexAxisValueFormatter(axisValue)
                        xAxis.granularity = 1f
                        xAxis.isGranularityEnabled = true
                        axisLeft.gridColor = ContextCompat.getColor(context, R.color.colorLine)
                        setScaleEnabled(false)
                        // One label per axis slot, including the empty slot before "other".
                        xAxis.labelCount = axisValue.size
                        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                            override fun onValueSelected(e: Entry?, h: Highlight?) {

                            }

                            override fun onNothingSelected() {
                            }
                        })
                        // Run after all settings so the chart recomputes its bounds from the new
                        // data and axis limits before redrawing.
                        this.notifyDataSetChanged()
                        this.invalidate()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_leave_by_time, parent, false)
        return ViewHolder(view)
    }

    // Returns the same list reference the binder draws from.
    fun getListData(): ArrayList<LateInEarlyOutByDepartmentObject>? {
        return listData
    }

    // Only replaces the reference; the card changes on the next bind.
    fun setListData(listData: ArrayList<LateInEarlyOutByDepartmentObject>?) {
        this.listData = listData
    }

}
