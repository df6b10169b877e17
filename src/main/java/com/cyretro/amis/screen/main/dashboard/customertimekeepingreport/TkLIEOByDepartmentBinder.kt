/*
 * Binds a dashboard card that shows late-in/early-out totals per organization unit as a bar chart
 * inside a multitype RecyclerView list. The card title comes from the bound
 * CacheReportByDepartment item, while the per-unit rows come from listData. The owner swaps
 * listData in through setListData, and the change only appears on the next bind. A null list shows
 * the loading view, an empty list shows the no-data text, and otherwise the chart is cleared and
 * rebuilt on every bind, with any exception passed to MISACommon.handleException instead of
 * thrown.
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
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartment
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import kotlinx.android.synthetic.main.item_tk_lteo_by_department.view.*

class TkLIEOByDepartmentBinder(
    private val addToOverViewConsumer: () -> Unit,
    private var listData: ArrayList<LateInEarlyOutByDepartmentObject>?,
    var settingClickConsumer: () -> Unit
) : ItemViewBinder<CacheReportByDepartment, TkLIEOByDepartmentBinder.ViewHolder>() {

    // Passed to AddToOverviewPopup each time the option icon is tapped, so a new value takes
    // effect on the next tap even without a rebind.
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW

    // Strings longer than seven characters keep their first seven plus "...", so "Accounting" (10
    // chars) becomes "Account..." and "Sales" passes unchanged. On an exception the label becomes
    // an empty string.
    private fun getMaxSixCharacterValue(it: String): String {
        return try {
            val shortCutName = StringBuilder()
            if (it.length > 7)
                shortCutName.append(it.substring(0, 7)).append("...")
            else
                shortCutName.append(it)
            return shortCutName.toString()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            ""
        }
    }

    // Needed because holders are recycled: it drops the previous bind's zoom, bar values and
    // x-axis label formatter, so stale labels are not mapped onto the new bar indexes.
    private fun resetChart(bcLateInEarlyOutByDepartment: BarChart) {
        bcLateInEarlyOutByDepartment.fitScreen()
        bcLateInEarlyOutByDepartment.data?.clearValues()
        bcLateInEarlyOutByDepartment.xAxis.valueFormatter = null
        bcLateInEarlyOutByDepartment.notifyDataSetChanged()
        bcLateInEarlyOutByDepartment.clear()
        bcLateInEarlyOutByDepartment.invalidate()
    }


    fun getListData(): ArrayList<LateInEarlyOutByDepartmentObject>? {
        return listData
    }

    // Only stores the reference; the adapter must rebind this item for the card to reflect the new
    // list.
    fun setListData(listData: ArrayList<LateInEarlyOutByDepartmentObject>?) {
        this.listData = listData
    }


    override fun onBindViewHolder(
        holder: ViewHolder,
        item: CacheReportByDepartment
    ) {
        try {
            // The add-to-overview option is hidden entirely when MISACommon.isMisa() is true.
            holder.itemView.icOption.visibility = if (MISACommon.isMisa()) View.GONE else View.VISIBLE
            holder.itemView.icOption.setOnClickListener {
                // The popup's callback forwards to addToOverViewConsumer. The popup is sized to
                // its content and shown under the tapped icon before the background is dimmed.
                AddToOverviewPopup(
                    holder.itemView.context,
                    EReport.TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT,
                    currentGroup
                ) {
                    addToOverViewConsumer()
                }.let { popup ->
                    popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    popup.showAsDropDown(it)
                    MISACommon.dimBehind(popup)
                }
            }
            // Three states: null means still loading, empty means no data, and anything else shows
            // the chart. Each visibility is only written when it differs from the current one.
            if (getListData() == null) {
                if (holder.itemView.tvByDepartmentNoData.visibility != View.GONE) {
                    holder.itemView.tvByDepartmentNoData.visibility = View.GONE
                }
                if (holder.itemView.viewLoadingByDepartment.visibility != View.VISIBLE) {
                    holder.itemView.viewLoadingByDepartment.visibility = View.VISIBLE
                }
            } else if (getListData()?.isEmpty() == true) {
                if (holder.itemView.tvByDepartmentNoData.visibility != View.VISIBLE) {
                    holder.itemView.tvByDepartmentNoData.visibility = View.VISIBLE
                }
                if (holder.itemView.viewLoadingByDepartment.visibility != View.GONE) {
                    holder.itemView.viewLoadingByDepartment.visibility = View.GONE
                }
            } else {
                if (holder.itemView.tvByDepartmentNoData.visibility != View.GONE) {
                    holder.itemView.tvByDepartmentNoData.visibility = View.GONE
                }
                if (holder.itemView.viewLoadingByDepartment.visibility != View.GONE) {
                    holder.itemView.viewLoadingByDepartment.visibility = View.GONE
                }
            }
            holder.itemView.ivSettingByDepartment.setOnClickListener {
                settingClickConsumer.invoke()
            }
            // Falls back to the localized "all organization" and "this month" strings when the
            // cached item has no unit or date type.
            val organizationName =
                item.currentUnit?.organizationUnitName ?: holder.itemView.context.getString(
                    R.string.all_organization
                )
            val dateType = item.dateTypeName ?: holder.itemView.context.getString(
                R.string.this_month
            )
            holder.itemView.tvOrganizationByDepartment.text =
                "%s - %s".format(organizationName, dateType)

            val bcLateInEarlyOutByDepartment =
                holder.itemView.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
            resetChart(bcLateInEarlyOutByDepartment)


            val organizationList: ArrayList<String> = arrayListOf()
            val defaultBarEntries = ArrayList<BarEntry>()
            // More than ten units: the first ten get their own bars, the rest are summed into one
            if (!getListData().isNullOrEmpty() && getListData()!!.size > 10) {
                // Units 0..9 take x positions 0..9 (ceil of a whole number changes nothing). With
                // 13 units, x=10 becomes an "other" bar summing units 10..12, for 11 bars in
                // total.
                for (i in 0..9) {
                    val data = getListData()!![i]
                    // The label prefers shortCutName and falls back to organizationUnitName when
                    // the shortcut is null or empty, then is shortened.
                    organizationList.add(getMaxSixCharacterValue(data.shortCutName.let {
                        if (it.isNullOrEmpty()) data.organizationUnitName.orEmpty() else data.shortCutName.orEmpty()
                    }))
                    defaultBarEntries.add(
                        BarEntry(
                            kotlin.math.ceil(i.toFloat()),
                            data.totalValue?.toFloat() ?: 0f
                        )
                    )
                }

                var totalOther = 0.0
                for (i in 10..getListData()!!.size - 1) {
                    // A null totalValue counts as zero in the "other" sum.
                    totalOther += getListData()!![i].totalValue ?: 0.0
                }
                // Added as the eleventh label, index 10, so it lines up with the bar at x=10
                // through IndexAxisValueFormatter.
                organizationList.add(holder.itemView.context?.getString(R.string.other) ?: "")
                defaultBarEntries.add(
                    BarEntry(
                        10f,
                        totalOther.toFloat()
                    )
                )
            } else {
                // Ten or fewer units, or a null list, in which case nothing is added and the chart
                // gets an empty dataset. Here `item` is the index, not the bound item.
                getListData()?.forEachIndexed { item, value ->
                    organizationList.add(getMaxSixCharacterValue(value.shortCutName.let {
                        if (it.isNullOrEmpty()) value.organizationUnitName.orEmpty() else value.shortCutName.orEmpty()
                    }))
                    defaultBarEntries.add(
                        BarEntry(
                            kotlin.math.ceil(item.toFloat()),
                            value.totalValue?.toFloat() ?: 0f
                        )
                    )
                }

            }

            // The dataset label is empty because the legend is disabled below.
            val dataSetWorkingOvertime = BarDataSet(defaultBarEntries, "")
            dataSetWorkingOvertime.color =
                ContextCompat.getColor(holder.itemView.context, R.color.secondaryUnFinished)
            dataSetWorkingOvertime.valueTextSize = 9f
            dataSetWorkingOvertime.notifyDataSetChanged()

            val barDataWorkingOvertime = BarData(dataSetWorkingOvertime)
            barDataWorkingOvertime.setValueFormatter(IntValueFormatter())
            // Bars take 0.6 of the one-unit spacing between x positions, leaving gaps between
            // them.
            barDataWorkingOvertime.barWidth = 0.6f
            barDataWorkingOvertime.notifyDataChanged()
            // This is the same chart view already held in bcLateInEarlyOutByDepartment, looked up
            // again by the same id.
            val bcWorkingOvertime =
                holder.itemView.findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
            bcWorkingOvertime.data = barDataWorkingOvertime

            bcWorkingOvertime.apply {
                description.isEnabled = false
                legend.isEnabled = false
                axisRight.isEnabled = false
                xAxis.setDrawGridLines(false)
                xAxis.setDrawAxisLine(false)
                axisLeft.setDrawAxisLine(false)
                axisLeft.granularity = 1f
                axisLeft.axisMinimum = 0f
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                // At most 11 bars are ever built, so a 12-unit visible range shows them all
                // without scrolling.
                setVisibleXRangeMaximum(12f)
                xAxis.labelRotationAngle = -60f
                setExtraBottomOffset(4f)
                // Headroom of 10 above the tallest bar: a maximum of 25 gives an axis top of 35.
                // With no entries the top is 0.
                axisLeft.axisMaximum = defaultBarEntries.maxByOrNull { it.y }?.let {
                    10f + it.y
                } ?: 0f
            }

            // Labels are looked up by bar x index, which is why both lists are filled in the same
            // order.
            bcWorkingOvertime.xAxis.valueFormatter =
                IndexAxisValueFormatter(ArrayList(organizationList))
            bcWorkingOvertime.xAxis.granularity = 1f
            bcWorkingOvertime.xAxis.isGranularityEnabled = true
            bcWorkingOvertime.axisLeft.gridColor =
                ContextCompat.getColor(bcWorkingOvertime.context, R.color.colorLine)
            bcWorkingOvertime.isScaleEnabled = false
            // Matching the label count to the bar count, with granularity 1, gives one label per
            // bar at whole positions only.
            bcWorkingOvertime.xAxis.labelCount = organizationList.size
            bcLateInEarlyOutByDepartment.setOnChartValueSelectedListener(object :
                OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {

                }

                override fun onNothingSelected() {

                }

            })
            // The chart is redrawn once its data, axes and formatter are all in place.
            bcLateInEarlyOutByDepartment.notifyDataSetChanged()
            bcLateInEarlyOutByDepartment.invalidate()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val root = inflater.inflate(
            R.layout.item_tk_lteo_by_department,
            parent, false
        )
        return ViewHolder(root)
    }

    // Holds no view references; the binder reaches child views through synthetic accessors and
    // findViewById on itemView.
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
