/*
 * Renders a payroll dashboard card that plots average income over time, with a horizontal year
 * picker above the chart. Binding first reads a cached report setting from AppPreferences: it
 * decides whether the year strip is hidden and which organization name is shown. Binding then
 * rebuilds the year picker and, after a 1.5-second delay, draws the line chart. The chart is drawn
 * from the constructor's mListItem, not from the item passed to onBindViewHolder. A tapped year
 * goes to mListener, the option icon opens an add-to-overview popup for currentGroup, and the
 * settings icon calls consumer.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.markerview.CustomMarkerViewForPayroll
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.YearAdapter
import kotlinx.android.synthetic.main.item_income_by_time.view.*
import java.util.Calendar

@Suppress("DEPRECATION")
class IncomeByTimeBinder(
    private val addToOverViewConsumer: () -> Unit,
    val context: Context,
    var mListItem: ArrayList<IncomeByTimeObject>,
    var yearSelected: Int,
    val consumer: () -> Unit
) : ItemViewBinder<IncomeByTimeObject, IncomeByTimeBinder.ViewHolder>() {

    /**
     * Must be assigned before the user taps a year, because the year adapter's callback reads it
     * at that moment.
     */
    lateinit var mListener: IReportByTimeSelectedYear
    /**
     * Replaced by a new adapter on every bind.
     */
    lateinit var yearAdapter: YearAdapter
    /**
     * Passed to the add-to-overview popup as the group the report currently belongs to.
     */
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @Suppress("DEPRECATION")
    override fun onBindViewHolder(holder: ViewHolder, item: IncomeByTimeObject) {
        try {
            // If the cache key is absent, cacheItem stays null: the year strip stays visible (null
            // == 4 is false) and the "all organization" text is shown.
            var cacheItem: CacheReportIncomeByTimeObject? = null
            val valueCache =
                AppPreferences.getString("CACHE_REPORT_INCOME_BY_TIME")
            if (valueCache != null) {
                cacheItem = MISACommon.convertJsonToObject(
                    valueCache,
                    CacheReportIncomeByTimeObject::class.java
                )
            }
            holder.itemView.apply {
                // The option icon is hidden only when MISACommon.isMisa() returns true.
                icOption.visibility = if (MISACommon.isMisa()) View.GONE else View.VISIBLE
                icOption.setOnClickListener {
                    val popup = AddToOverviewPopup(
                        context,
                        EReport.PR_INCOME_BY_TIME,
                        currentGroup,
                        addToOverViewConsumer
                    )
                    popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    popup.showAsDropDown(it)
                    MISACommon.dimBehind(popup)
                }
                ivSettingByTime.setOnClickListener {
                    // The tapped view is passed to disableView before consumer runs.
                    MISACommon.disableView(it)
                    consumer.invoke()
                }
                rcvIncomeByTimeYear.isGone =
                    cacheItem?.currentPeriod == 4
                tvOrganizationByTime.text =
                    cacheItem?.currentUnit?.organizationUnitName ?: context.getString(R.string.all_organization)
                initRcvYear(holder)

                // The loading overlay is hidden after 1500 ms, the same delay initLineChart waits
                // before drawing, so the overlay covers the empty chart.
                if (!viewLoadingByTime.isVisible) {
                    viewLoadingByTime.isVisible = true
                }
                Handler().postDelayed({
                    viewLoadingByTime.isVisible = false
                }, 1500L)

                initLineChart(holder)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //region khởi tạo năm
    @Suppress("DEPRECATION")
    private fun initRcvYear(holder: ViewHolder) {
        try {
            // A year tapped in the strip is forwarded to mListener.onProcessSelectedYear.
            yearAdapter = YearAdapter(yearSelected) { yearValue ->
                mListener.onProcessSelectedYear(yearValue)
            }
            (holder.itemView.rcvIncomeByTimeYear.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            val layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL, true
            )
            holder.itemView.rcvIncomeByTimeYear.layoutManager = layoutManager
            holder.itemView.rcvIncomeByTimeYear.adapter = yearAdapter
            // attachToRecyclerView throws if an OnFlingListener is already set, and this view is
            // rebound on every bind, so the helper is attached only once.
            if (holder.itemView.rcvIncomeByTimeYear.onFlingListener == null) {
                val snapHelper = LinearSnapHelper()
                snapHelper.attachToRecyclerView(holder.itemView.rcvIncomeByTimeYear)
            }
            // Posting defers the scroll until after layout. The position is the number of years
            // yearSelected lies before the current year, so two years back scrolls to position 2.
            holder.itemView.post {
                val dateNow = Calendar.getInstance()
                val yearNow = dateNow.get(Calendar.YEAR)
                val yearSub = yearNow - yearSelected
                holder.itemView.rcvIncomeByTimeYear.scrollToPosition(yearSub)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //endregion

    //region khởi tạo LineChart
    @Suppress("DEPRECATION")
    private fun initLineChart(holder: ViewHolder) {
        try {
            val handler = Handler()
            // The chart is built from mListItem as it stands when the 1500 ms delay ends, not when
            // bind ran.
            handler.postDelayed({
                val xAxis: ArrayList<String> = ArrayList()
                val valueSet1: java.util.ArrayList<Entry> = java.util.ArrayList()
                // Each entry's x value is its list index, and the label at that index is
                // reportTime as text ("null" if unset).
                mListItem.forEachIndexed { index: Int, item: IncomeByTimeObject ->
                    xAxis.add(item.reportTime.toString())
                    // Income is plotted in millions: 12,500,000 becomes 12.5. A null AverageIncom
                    // is plotted as 0.
                    val value1 = Entry(index.toFloat(), (item.AverageIncom?.toFloat() ?: 0f) / 1000000)
                    valueSet1.add(value1)
                }
                val set1 = LineDataSet(valueSet1, "")
                set1.setDrawValues(false)
                set1.color = ContextCompat.getColor(context, R.color.secondaryDue)
                // One circle colour is applied to every point.
                set1.setCircleColors(arrayListOf(ContextCompat.getColor(context, R.color.secondaryDue)))
                set1.lineWidth = 2f

                set1.setDrawVerticalHighlightIndicator(false)
                set1.setDrawHorizontalHighlightIndicator(false)

                val dataSets2 = java.util.ArrayList<ILineDataSet>()
                dataSets2.add(set1)
                val data = LineData(dataSets2)
                holder.itemView.apply {
                    lcIncomeByTime.description.text = ""
                    lcIncomeByTime.xAxis.position = XAxis.XAxisPosition.BOTTOM
                    lcIncomeByTime.legend.isEnabled = false
                    lcIncomeByTime.axisRight.isEnabled = false
                    // The formatter maps each integer x index to the reportTime label at the same
                    // index.
                    lcIncomeByTime.xAxis.valueFormatter = IndexAxisValueFormatter(xAxis)
                    // A granularity of 1 keeps axis steps on whole indices, so no label falls
                    // between two points.
                    lcIncomeByTime.xAxis.granularity = 1f
                    lcIncomeByTime.axisLeft.granularity = 1f
                    lcIncomeByTime.xAxis.isGranularityEnabled = true
                    lcIncomeByTime.axisLeft.gridColor = ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorLine
                    )
                    lcIncomeByTime.xAxis.setDrawGridLines(false)
                    lcIncomeByTime.xAxis.setDrawAxisLine(true)

                    lcIncomeByTime.axisLeft.setDrawAxisLine(false)
                    lcIncomeByTime.xAxis.setDrawAxisLine(false)

                    // The left axis spans exactly the data's lowest to highest value, with no
                    // padding. When that range is zero, the chart computes the axis range itself.
                    val minY = valueSet1.minByOrNull { it.y }?.y ?: 0f
                    val maxY = valueSet1.maxByOrNull { it.y }?.y ?: 0f
                    // Equal values, a single entry or an empty list (0 and 0) all fail this check
                    // and take the reset branch.
                    if (minY < maxY) {
                        lcIncomeByTime.axisLeft.axisMinimum = minY
                        lcIncomeByTime.axisLeft.axisMaximum = maxY
                    } else {
                        lcIncomeByTime.axisLeft.resetAxisMinimum()
                        lcIncomeByTime.axisLeft.resetAxisMaximum()
                    }

                    // Half an index of padding on each side keeps the first and last points and
                    // their labels off the chart edges.
                    lcIncomeByTime.xAxis.spaceMin = 0.5f
                    lcIncomeByTime.xAxis.spaceMax = 0.5f
                    //điều này đảm bảo rằng các giá trị trên trục x được hiển thị đầy đủ và không bị cắt ngắn.
                    lcIncomeByTime.xAxis.labelCount = xAxis.size
                    //disable không thể zoom
                    lcIncomeByTime.setScaleEnabled(false)
                    // The data is assigned after the axes are configured, and invalidate then
                    // redraws the chart with both.
                    lcIncomeByTime.data = data
                    // The marker shows details for a touched point; this deprecated setter is why
                    // the method carries @Suppress.
                    lcIncomeByTime.setMarkerView(
                        CustomMarkerViewForPayroll(context, R.layout.view_custom_marker)
                    )
                    lcIncomeByTime.invalidate()
                }
            }, 1500L)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //endregion

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        val view = inflater.inflate(R.layout.item_income_by_time, parent, false)
        return ViewHolder(view)
    }

    /**
     * Implemented by the host screen to receive the year chosen in the strip.
     */
    interface IReportByTimeSelectedYear {
        fun onProcessSelectedYear(year: Int)
    }
}
