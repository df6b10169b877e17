/*
 * Binds a dashboard card that shows leave applications split by leave type as a donut chart with a
 * two-column legend. The card's visible state comes from listData, not from the bound item: null
 * shows the loading view, empty shows the no-data text, and otherwise the chart and legend show.
 * The bound item only supplies the header's organization unit and period name. Option, refresh and
 * setting taps are forwarded to the constructor callbacks, and currentGroup is handed to the
 * add-to-overview popup.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.AnalysisLeaveTypeReport
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportAnalysisLeaveType
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.revenue.RevenueLegendAdapter
import java.text.DecimalFormat

/**
 * listData is a var so the owner can replace it, but the card only reflects a new value after a
 * rebind, since it is read during onBindViewHolder and initPieChart.
 */
class AnalysisLeaveTypeByDepartmentBinder(
    private val addToOverViewConsumer: () -> Unit,
    var listData: ArrayList<AnalysisLeaveTypeReport>?,
    var settingClickConsumer: () -> Unit,
    var refreshConsumer: () -> Unit

) :
    ItemViewBinder<CacheReportAnalysisLeaveType, AnalysisLeaveTypeByDepartmentBinder.ViewHolder>() {
    /**
     * Report group passed to AddToOverviewPopup when the option icon is tapped; defaults to
     * OVERVIEW.
     */
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.item_analysis_leave_type_by_department, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * Builds the seven slice colors, report_color_1 to report_color_7, which the data set applies
     * to its entries in order.
     */
    private fun getListColor(context: Context): ArrayList<Int> {
        val list = ArrayList<Int>()
        list.add(ContextCompat.getColor(context, R.color.report_color_1))
        list.add(ContextCompat.getColor(context, R.color.report_color_2))
        list.add(ContextCompat.getColor(context, R.color.report_color_3))
        list.add(ContextCompat.getColor(context, R.color.report_color_4))
        list.add(ContextCompat.getColor(context, R.color.report_color_5))
        list.add(ContextCompat.getColor(context, R.color.report_color_6))
        list.add(ContextCompat.getColor(context, R.color.report_color_7))
        return list
    }

    /**
     * Fills the donut with one slice per report entry, sized by total and labelled with the
     * attendance type name, then sets up the legend list. Any exception is passed to
     * MISACommon.handleException instead of propagating.
     */
    private fun initPieChart(pie: PieChart, list: List<AnalysisLeaveTypeReport>?, rcv: RecyclerView) {
        try {
            val listPie = list?.map {
                PieEntry(
                    it.total.toFloat(),
                    it.attendanceTypeName

                )
            }
            pie.apply {
                setUsePercentValues(true)

                val pieDataSet = PieDataSet(listPie, "")
                pieDataSet.colors = getListColor(pie.context)
                val pieData = PieData(pieDataSet)
                // A zero text size hides the per-slice values, so the percent mode set above never
                // shows on the chart itself; percentages appear only in the center text.
                pieData.setValueTextSize(0f) // Set new value text size here
                data = pieData
                setCenterTextSize(12f)
                description.isEnabled = false
                legend.isEnabled = false
                setDrawHoleEnabled(true)
                holeRadius = 60f
                setDrawEntryLabels(false)
                // Sum of all totals, taken from listData rather than the list parameter; the
                // selection listener below captures it.
                var total = 0
                listData?.let {
                    for (item in it) {
                        total += item.total
                    }
                }
                // Default center text: the total in bold on one line and the leave application
                // label under it.
                centerText = Html.fromHtml(
                    "<b>%s</b><br>%s".format(
                        total, pie.context.getString(R.string.leaveApplication)
                    )
                )
                setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        val item = (e as PieEntry)
                        // Shows the tapped slice's label, percent and count. The percent uses the
                        // entry's raw value: a value of 3 with a total of 12 gives 3 / 12 * 100 =
                        // 25, formatted with no decimals as 25%, with any comma separator swapped
                        // for a dot.
                        centerText = Html.fromHtml(
                            "<b>" + "${item.label}" + "</b><br>" +
                                    "<b>" + DecimalFormat("#,###,###").format((item.value / total) * 100).replace(
                                ",",
                                ".",
                            ) + "%</b><br>" + "<b>" + "${item.value.toInt()} ${
                                pie.context.getString(
                                    R.string.leaveApplication
                                )
                            }</b>"
                        )
                    }

                    // Restores the default total text when the selection is cleared.
                    override fun onNothingSelected() {
                        centerText = Html.fromHtml(
                            "<b>%s</b><br>%s".format(
                                total, pie.context.getString(R.string.leaveApplication)
                            )
                        )
                    }
                })
            }
            // The legend shows the same entries in a two-column grid; its click callback does
            // nothing.
            listPie?.let {
                rcv.adapter = RevenueLegendAdapter(
                    it
                ) {
                    // nothing happens here
                }
                rcv.layoutManager = GridLayoutManager(rcv.context, 2)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: CacheReportAnalysisLeaveType
    ) {
        try {
            holder.itemView.apply {
                // Opens the add-to-overview popup, sized to its content, below the icon and dims
                // what is behind it; the popup callback forwards to addToOverViewConsumer.
                findViewById<ImageView>(R.id.icOption).setOnClickListener {
                    val popupWindow = AddToOverviewPopup(
                        context,
                        EReport.CACHE_REPORT_ANALYSIS_LEAVE_TYPE,
                        currentGroup,
                    ) {
                        addToOverViewConsumer()
                    }
                    popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
                    popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
                    popupWindow.showAsDropDown(it)
                    MISACommon.dimBehind(popupWindow)
                }
                // null means the data has not arrived yet, so only the loading view shows; an
                // empty list shows only the no-data text.
                if(listData == null){
                    findViewById<TextView>(R.id.tvByDepartmentNoData).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.viewLoadingByDepartment).visibility = View.VISIBLE
                    findViewById<PieChart>(R.id.pie).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
                }
                else if (listData!!.isEmpty()){
                    findViewById<TextView>(R.id.tvByDepartmentNoData).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.viewLoadingByDepartment).visibility = View.GONE
                    findViewById<PieChart>(R.id.pie).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
                }
                else{
                    findViewById<TextView>(R.id.tvByDepartmentNoData).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.viewLoadingByDepartment).visibility = View.GONE
                    findViewById<PieChart>(R.id.pie).visible()
                    findViewById<RecyclerView>(R.id.rcvLegend).visible()
                }
                // The refresh icon is passed to MISACommon.disableView before refreshConsumer
                // runs.
                findViewById<ImageView>(com.cyretro.amis.R.id.icRefresh).setOnClickListener {
                    MISACommon.disableView(it)
                    refreshConsumer()
                }
                findViewById<AppCompatImageView>(com.cyretro.amis.R.id.ivSettingByDepartment).setOnClickListener {
                    settingClickConsumer()
                }
                // The header joins the unit name and the period name with a dash, falling back to
                // the all_organization and this_month strings when either is null.
                findViewById<TextView>(com.cyretro.amis.R.id.tvOrganizationByDepartment).text = "%s - %s".format(
                    item.currentUnit?.organizationUnitName ?: context.getString(R.string.all_organization),
                    item.dateTypeName ?: context.getString(R.string.this_month)
                )
                // Runs on every bind whatever the state above, rebuilding the chart data and the
                // legend adapter.
                initPieChart(
                    findViewById(R.id.pie),
                    listData,
                    findViewById(R.id.rcvLegend)
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }
    }


}
