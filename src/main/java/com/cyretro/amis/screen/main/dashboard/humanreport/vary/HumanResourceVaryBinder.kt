/*
 * Binds one dashboard card that plots hires and terminations per period as two lines, with a
 * horizontal year picker and a title naming the unit and period. onBindViewHolder wires the option
 * popup and settings button, rebuilds the year list, writes the title and shows the loading view.
 * It then schedules two 1500 ms tasks: one hides the loading view and the other draws the chart.
 * Both tasks read the binder's mutable listItem when they run, not when the card is bound, so they
 * use whatever list is assigned by then.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.vary

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.SnapHelper
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.markerview.CustomMarkerView
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.YearAdapter
import com.cyretro.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import kotlinx.android.synthetic.main.item_humanr_resource_vary.view.*
import java.util.ArrayList
import java.util.Calendar

@SuppressLint("CheckResult", "SetTextI18n")
class HumanResourceVaryBinder(
    private val addToOverViewConsumer: () -> Unit,
    val context: Context,
    var listItem: ArrayList<HumanResourceVaryObject>,
    var cache: CacheHumanResourceSetting?,
    var yearSelected: Int,
    val consumer: () -> Unit
) :
    ItemViewBinder<HumanResourceVaryObject, HumanResourceVaryBinder.ViewHolder>() {

    /**
     * Receives the year the user picks in the card's year list; initRcvYear forwards each pick to
     * it.
     */
    interface ISelectedYearHumanVary {
        fun onProcessSelectedYear(year: Int)
    }

    /**
     * Must be assigned before any year is picked, because the year adapter's callback reads it at
     * that moment.
     */
    lateinit var listener : ISelectedYearHumanVary
    /**
     * Replaced with a new adapter on every bind by initRcvYear.
     */
    lateinit var yearAdapter: YearAdapter
    /**
     * Passed to the add-to-overview popup as the group the report is added under.
     */
    var currentGroup = EReportGroup.OVERVIEW

    @SuppressLint("SetTextI18n")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.item_humanr_resource_vary, parent, false)
        return ViewHolder(root)
    }

    /**
     * Sums the series' y values, truncating each to Int; for example entries 3, 0 and 2 give 5,
     * and an empty list gives 0.
     */
    private fun getTotalHumanReception(mLineDataSetReceive: ArrayList<Entry>): Int {
        var quantity = 0
        try {
            mLineDataSetReceive.forEach { entry ->
                quantity += entry.y.toInt()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return quantity
    }

    /**
     * Same summation as the receive total, applied to the termination series.
     */
    private fun getTotalHumanTerminate(mLineDataSetTerminate: ArrayList<Entry>):Int {
        var quantity = 0
        try {
            mLineDataSetTerminate.forEach { entry ->
                quantity += entry.y.toInt()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return quantity
    }

    private fun initLineChart(holder: ViewHolder) {
        try {
            // The handler is built on the calling thread's looper, and the chart is filled 1500 ms
            // later from listItem as it stands then.
            Handler().postDelayed({
                val labelXValues = arrayListOf<String>()
                val mLineDataSetReceive: ArrayList<Entry> = arrayListOf()
                val mLineDataSetTerminate: ArrayList<Entry> = arrayListOf()
                // Each item's index becomes its x value and its dateTimeValue becomes that x
                // label; a null count is plotted as 0.
                listItem.forEachIndexed { index, item ->
                    labelXValues.add(item.dateTimeValue.toString())
                    mLineDataSetReceive.add(Entry(index.toFloat(),item.receiveNumber?.toFloat() ?: 0f ))
                    mLineDataSetTerminate.add(Entry(index.toFloat(),item.terminationNumber?.toFloat() ?: 0f ))
                }
                val receiveDataSet = LineDataSet(mLineDataSetReceive,"")
                receiveDataSet.setDrawValues(true)
                receiveDataSet.color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
                receiveDataSet.circleColors = arrayListOf(ContextCompat.getColor(context, R.color.secondaryUnFinished))
                receiveDataSet.lineWidth = 2f
                receiveDataSet.valueFormatter = IntValueFormatter()
                val terminateDataSet = LineDataSet(mLineDataSetTerminate,"")
                terminateDataSet.setDrawValues(true)
                terminateDataSet.color = ContextCompat.getColor(context,R.color.secondaryDue)
                terminateDataSet.circleColors = arrayListOf(ContextCompat.getColor(context, R.color.secondaryDue))
                terminateDataSet.lineWidth = 2f
                terminateDataSet.valueFormatter = IntValueFormatter()
                receiveDataSet.setDrawHorizontalHighlightIndicator(false)
                receiveDataSet.setDrawVerticalHighlightIndicator(false)
                terminateDataSet.setDrawVerticalHighlightIndicator(false)
                terminateDataSet.setDrawHorizontalHighlightIndicator(false)
                val lineData = LineData(receiveDataSet,terminateDataSet)
                holder.itemView.lcHumanVary.description.text = ""
                holder.itemView.lcHumanVary.xAxis.position = XAxis.XAxisPosition.BOTTOM
                holder.itemView.lcHumanVary.legend.isEnabled = false
                holder.itemView.lcHumanVary.axisRight.isEnabled = false
                // The formatter maps each integer x back to its label, and granularity 1 keeps
                // labels on whole indices only.
                holder.itemView.lcHumanVary.xAxis.valueFormatter = IndexAxisValueFormatter(labelXValues)
                holder.itemView.lcHumanVary.xAxis.granularity = 1f
                holder.itemView.lcHumanVary.axisLeft.granularity = 1f
                holder.itemView.lcHumanVary.xAxis.isGranularityEnabled = true
                holder.itemView.lcHumanVary.axisLeft.gridColor = ContextCompat.getColor(holder.itemView.context,R.color.colorLine)
                holder.itemView.lcHumanVary.xAxis.setDrawGridLines(false)
                holder.itemView.lcHumanVary.xAxis.setDrawAxisLine(true)
                holder.itemView.lcHumanVary.axisLeft.setDrawAxisLine(false)
                // This later call replaces the true set two lines above, so the x axis line ends
                // up hidden.
                holder.itemView.lcHumanVary.xAxis.setDrawAxisLine(false)
                holder.itemView.lcHumanVary.axisLeft.axisMinimum = 0f
                // The y maximum is the larger peak of the two series.
                val receiveMaxEntry = mLineDataSetReceive.maxByOrNull { it.y }
                var maxYAxis = receiveMaxEntry?.y ?: 0f
                val terminateMaxEntry = mLineDataSetTerminate.maxByOrNull { it.y }
                if (maxYAxis < (terminateMaxEntry?.y ?: 0f)) {
                    maxYAxis = terminateMaxEntry?.y ?: 0f
                }
                // Headroom of 26 is added when any period has a positive count, otherwise 25; for
                // example peaks 4 and 7 give a maximum of 33, and all-zero data gives 25.
                holder.itemView.lcHumanVary.axisLeft.axisMaximum = if (isExistData()) {
                    maxYAxis + 1 + 25
                } else maxYAxis + 25
                // Half a unit of padding on both sides keeps the first and last points off the
                // chart edges.
                holder.itemView.lcHumanVary.xAxis.spaceMin = 0.5f
                holder.itemView.lcHumanVary.xAxis.spaceMax = 0.5f
                // One label per period, matching the number of entries.
                holder.itemView.lcHumanVary.xAxis.labelCount = labelXValues.size
                holder.itemView.lcHumanVary.isScaleEnabled = false
                holder.itemView.lcHumanVary.data = lineData
                val markerView = CustomMarkerView(
                    holder.itemView.context, R.layout.view_custom_marker
                )
                holder.itemView.lcHumanVary.setMarkerView(markerView)
                holder.itemView.lcHumanVary.invalidate()
                // The total is passed as both the plural quantity and the format argument, so 5
                // selects the plural form and prints 5.
                holder.itemView.tvHumanReception.text = holder.itemView.context.getString(R.string.receive) + " " + getTotalHumanReception(mLineDataSetReceive).let { holder.itemView.context.resources.getQuantityString(R.plurals.human_quantity, it, it) }
                holder.itemView.tvHumanTerminate.text = holder.itemView.context.getString(R.string.terminate) + " " + getTotalHumanTerminate(mLineDataSetTerminate).let { holder.itemView.context.resources.getQuantityString(R.plurals.human_quantity, it, it) }
            }, 1500)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Builds the year picker with a reversed horizontal layout, snapping, and a scroll to the
     * selected year.
     */
    private fun initRcvYear(holder:ViewHolder) {
        try {
            this.yearAdapter = YearAdapter(yearSelected) {
                this.listener.onProcessSelectedYear(it)
            }
            (holder.itemView.rcvHumanVaryYear.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            val layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, true)
            holder.itemView.rcvHumanVaryYear.layoutManager =
                layoutManager
            holder.itemView.rcvHumanVaryYear.adapter =
                this.yearAdapter
            // A SnapHelper throws if the RecyclerView already has an OnFlingListener, so on a
            // reused card the helper is attached only once.
            if (holder.itemView.rcvHumanVaryYear.onFlingListener == null) {
                val snapHelper: SnapHelper = LinearSnapHelper()
                snapHelper.attachToRecyclerView(holder.itemView.rcvHumanVaryYear)
            }
            // Posting lets the list lay out before scrolling; the position is the current calendar
            // year minus the selected year, so picking the year before the current one scrolls to
            // position 1.
            holder.itemView.post {
                val position = Calendar.getInstance().get(Calendar.YEAR) - this.yearSelected
                holder.itemView.rcvHumanVaryYear.scrollToPosition(position)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * True when at least one period has a positive receive or termination count; null counts are
     * treated as 0, and an empty list gives false.
     */
    private fun isExistData():Boolean {
        try {
            val hasData = listItem.firstOrNull {
                (it.receiveNumber ?: 0) > 0
                        || (it.terminationNumber ?: 0) > 0
            }
            return hasData != null
        }catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HumanResourceVaryObject) {
        try {
            // The option icon is hidden when MISACommon.isMisa() is true.
            holder.itemView.icOption.isVisible = !MISACommon.isMisa()
            holder.itemView.icOption.setOnClickListener {
                // The popup offers to add the HR_VARY report under currentGroup, calls
                // addToOverViewConsumer when that happens, and is shown under the tapped icon with
                // the screen dimmed behind it.
                AddToOverviewPopup(
                    context,
                    EReport.HR_VARY,
                    currentGroup
                ) {
                    addToOverViewConsumer()
                }.apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                    showAsDropDown(it)
                    MISACommon.dimBehind(this)
                }
            }
            // Null when there is no cache; the statisticType checks below then fall through to the
            // non-yearly branches.
            val dataHumanVary = cache?.hrVary
             initRcvYear(holder)
            // When the settings carry no current unit, the title uses the organization unit saved
            // in preferences. A missing preference leaves the name empty.
            val lastOrganizationUnit = AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")?.let {
                MISACommon.convertJsonToObject(it,
                    OrganizationEntity::class.java)
            }
            holder.itemView.ivSettingVary.setOnClickListener {
                // The tapped view goes through MISACommon.disableView before the settings callback
                // runs.
                MISACommon.disableView(it)
                consumer()
            }
            // The year picker is hidden only for statisticType 3; any other value, including null,
            // shows it.
            holder.itemView.rcvHumanVaryYear.isVisible = dataHumanVary?.statisticType != 3
            // The loading view is shown on every bind and is cleared by the delayed task below.
            if (holder.itemView.viewLoadingVary.visibility != View.VISIBLE) {
                holder.itemView.viewLoadingVary.isVisible = true
            }
            // The R.string.by pattern gets the unit name and a period phrase; for statisticType 3
            // the phrase is only the year word, and otherwise it is the period word, the year word
            // and a year.
            holder.itemView.tvOrganizationNameVary.text = String.format(
                holder.itemView.context.getString(R.string.by),
                dataHumanVary?.currentUnit?.organizationUnitName ?: lastOrganizationUnit?.organizationUnitName ?: "",
                (if (dataHumanVary?.statisticType == 3) {
                    holder.itemView.context.getString(R.string.year)
                } else {
                    // The period word comes from hrVary's statisticType: 2 gives quarter, and
                    // any other value gives month. The year falls back to the current calendar
                    // year.
                    String.format("%s - ${holder.itemView.context.getString(R.string.year)} %s",
                    when(dataHumanVary?.statisticType) {
                        1 -> holder.itemView.context.getString(R.string.month)
                        2 -> holder.itemView.context.getString(R.string.quarter)
                        else -> holder.itemView.context.getString(R.string.month)
                    },dataHumanVary?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR))
                }) )
            // The loading view is hidden after 1500 ms only if listItem is non-empty; with an
            // empty list it stays visible.
            Handler().postDelayed({
                holder.itemView.viewLoadingVary.isVisible = listItem.size > 0 == false
            }, 1500)
            // The chart is built last and draws after its own 1500 ms delay.
            initLineChart(holder)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
