/*
 * Binds the human-resource quantity card of a multitype list, showing employee counts as a bar
 * chart with a year picker and a caption naming the organization and period. onBindViewHolder sets
 * things up in order: first the year list, then the header, option icons and loading views, and
 * finally initBarChart, which clears the chart before filling it. The caption comes from the
 * report setting, falling back to the organization JSON cached in AppPreferences. Both the loading
 * overlay and the chart read listItem one second after binding, so they show whatever list is
 * assigned by then. Year picks go out through listener, which the owner must assign before a year
 * is tapped.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.quantity

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.ItemViewBinder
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
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.YearAdapter
import com.cyretro.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import kotlinx.android.synthetic.main.item_human_resource_quantity.view.*
import java.util.Calendar

/**
 * Holds state shared by every bind; listItem, reportCacheHumanResource and yearSelected are vars
 * so the owner can swap them and rebind. addToOverViewConsumer runs from the overview popup's
 * action, consumer from a tap on the setting icon.
 */
class HumanResourceQuantityBinder(
    private val addToOverViewConsumer: () -> Unit,
    val context: Context,
    var listItem: ArrayList<HumanResourceQuantityObject>,
    var reportCacheHumanResource: CacheHumanResourceSetting?,
    var yearSelected: Int,
    val consumer: () -> Unit,
) :
    ItemViewBinder<HumanResourceQuantityObject, HumanResourceQuantityBinder.ViewHolder>() {
    /**
     * Receives the year chosen in the picker; being lateinit, a tap before it is assigned throws
     * from the adapter callback, which runs outside the try in initRcvYear.
     */
    lateinit var listener: ISelectedYear
    /**
     * Passed to AddToOverviewPopup as the report group this card belongs to.
     */
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW
    /**
     * Replaced with a new adapter on every bind by initRcvYear.
     */
    lateinit var yearAdapter: YearAdapter

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: HumanResourceQuantityObject,
    ) {
        try {
            // Cached organization JSON; when absent the fallback unit is null and the caption's
            // name falls back to an empty string.
            val jsonString = AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")
            val currentOrganizationUnit: OrganizationEntity? =
                if (jsonString == null) null else MISACommon.convertJsonToObject(
                    jsonString,
                    OrganizationEntity::class.java
                )
            initRcvYear(holder)
            holder.itemView.run {
                // The option icon is hidden when MISACommon.isMisa() returns true and shown
                // otherwise.
                icOption.visibility = if (MISACommon.isMisa()) View.GONE else View.VISIBLE

                icOption.setOnClickListener {
                    val pop = AddToOverviewPopup(
                        this@HumanResourceQuantityBinder.context,
                        EReport.HR_QUANTITY,
                        currentGroup,
                    ) {
                        addToOverViewConsumer()
                    }
                    pop.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    pop.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    pop.showAsDropDown(it)
                    MISACommon.dimBehind(pop)
                }

                ivSettingQuantity.setOnClickListener {
                    MISACommon.disableView(it)
                    consumer()
                }
                // The caption fills R.string.by with a unit name and a period label; the setting's
                // current unit takes precedence over the cached organization.
                tvOrganizationNameQuantity.text = String.format(
                    context.getString(R.string.by),
                    reportCacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitName
                        ?: currentOrganizationUnit?.organizationUnitName ?: "",
                    run {
                        // statisticType 3 yields only the year word. Type 1 gives month, 2 gives
                        // quarter, and anything else, including null, gives month, followed by the
                        // filter year or else the current calendar year. For example, type 2 with
                        // no filter year reads as the localized quarter - year 2024 in 2024.
                        val isYear = reportCacheHumanResource?.hrQuantity?.statisticType == 3
                        if (isYear) context.getString(R.string.year)
                        else String.format(
                            "%s - ${context.getString(R.string.year)} %s",
                            when (reportCacheHumanResource?.hrQuantity?.statisticType) {
                                1 -> context.getString(R.string.month)
                                2 -> context.getString(R.string.quarter)
                                else -> context.getString(R.string.month)
                            },
                            reportCacheHumanResource?.hrQuantity?.currentYearFilter
                                ?: Calendar.getInstance().get(Calendar.YEAR)
                        )
                    }
                )
                // The year picker is hidden for type 3, matching the caption, which then names no
                // specific year.
                rcvHumanYear.visibility =
                    if (reportCacheHumanResource?.hrQuantity?.statisticType == 3) View.GONE else View.VISIBLE

                // The overlay is shown at once and settled after 1000 ms: an empty list keeps the
                // overlay and also shows tvNoData, while a non-empty list hides both.
                if (viewLoadingQuantity.visibility != View.VISIBLE) viewLoadingQuantity.visibility =
                    View.VISIBLE
                Handler().postDelayed({
                    viewLoadingQuantity.visibility =
                        if (listItem.isEmpty()) View.VISIBLE else View.GONE
                    tvNoData.visibility = if (listItem.isEmpty()) View.VISIBLE else View.GONE
                }, 1000)

                initBarChart(holder)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Resets the chart synchronously, then after 1000 ms builds one bar per listItem entry at x
     * equal to its index, labels each bar with its dateTimeValue and configures both axes.
     */
    private fun initBarChart(holder: ViewHolder) {
        try {
            resetChart(holder)

            Handler().postDelayed({
                val xValues = mutableListOf<String>()
                val yValues = mutableListOf<BarEntry>()
                listItem.forEachIndexed { index, item ->

                    xValues.add(item.dateTimeValue ?: "")
                    // A missing employee count plots as 0 and a missing label as an empty string,
                    // so bar indices stay aligned with xValues.
                    yValues.add(BarEntry(index.toFloat(), item.numberEmployee?.toFloat() ?: 0f))
                }

                val dataSet =
                    BarDataSet(yValues, "")
                dataSet.color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
                dataSet.valueTextSize = 9f
                val data = BarData(dataSet)

                data.setValueFormatter(IntValueFormatter())

                data.barWidth = 0.6f
                holder.itemView.run {
                    bcHumanResourceQuantity.data = data
                    bcHumanResourceQuantity.description.isEnabled = false
                    bcHumanResourceQuantity.legend.isEnabled = false
                    bcHumanResourceQuantity.axisRight.isEnabled = false
                    bcHumanResourceQuantity.apply {
                        xAxis.setDrawGridLines(false)
                        xAxis.setDrawAxisLine(false)
                        axisLeft.setDrawAxisLine(false)
                        axisLeft.granularity = 1f
                        axisLeft.axisMinimum = 0f
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        // At most 12 bars are visible at once; with more entries the chart scrolls
                        // horizontally, since scaling is turned off further down.
                        setVisibleXRangeMaximum(12f)
                        // The top of the left axis equals the largest count; counts 3, 7 and 5
                        // give 7, and with no entries both the minimum and maximum are 0.
                        axisLeft.axisMaximum = yValues.maxByOrNull { it.y }?.y ?: 0f
                    }
                    bcHumanResourceQuantity.xAxis.valueFormatter =
                        IndexAxisValueFormatter(xValues)
                    bcHumanResourceQuantity.xAxis.granularity = 1f
                    bcHumanResourceQuantity.xAxis.isGranularityEnabled = true
                    bcHumanResourceQuantity.axisLeft.gridColor =
                        ContextCompat.getColor(context, R.color.colorLine)
                    bcHumanResourceQuantity.setScaleEnabled(false)
                    // labelCount equals the number of entries so each bar can carry its own label
                    // at granularity 1.
                    bcHumanResourceQuantity.xAxis.labelCount = xValues.size

                    bcHumanResourceQuantity.setOnChartValueSelectedListener(object :
                        OnChartValueSelectedListener {
                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                        }

                        override fun onNothingSelected() {

                        }
                    })
                    bcHumanResourceQuantity.invalidate()

                }
            }, 1000)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Builds a fresh YearAdapter around yearSelected on each bind and forwards every pick to
     * listener.
     */
    private fun initRcvYear(holder: ViewHolder) {
        try {
            yearAdapter = YearAdapter(yearSelected) {
                listener.onProcessSelectedYear(it)
            }
            (holder.itemView.rcvHumanYear.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            // Uses a reversed layout, so position 0 sits at the right end of the row.
            val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            holder.itemView.rcvHumanYear.layoutManager = lm
            holder.itemView.rcvHumanYear.adapter = yearAdapter
            // LinearSnapHelper throws if the RecyclerView already has a fling listener, so a
            // rebound view keeps the snap helper attached the first time.
            if (holder.itemView.rcvHumanYear.onFlingListener == null)
                LinearSnapHelper().attachToRecyclerView(holder.itemView.rcvHumanYear)

            // The scroll is posted to run after layout. The position is the current calendar year
            // minus yearSelected, so 2024 and 2022 give position 2.
            holder.itemView.post {
                val targetYear = Calendar.getInstance().get(Calendar.YEAR)
                val currentYear = yearSelected
                val position = targetYear - currentYear
                holder.itemView.rcvHumanYear.scrollToPosition(position)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Clears zoom, the old values and the old x-axis formatter before new data arrives, so labels
     * from a previous list are not left on the axis.
     */
    private fun resetChart(holder: ViewHolder) {
        try {
            holder.itemView.run {
                bcHumanResourceQuantity.fitScreen()
                bcHumanResourceQuantity.data?.clearValues()
                bcHumanResourceQuantity.xAxis.valueFormatter = null
                bcHumanResourceQuantity.notifyDataSetChanged()
                bcHumanResourceQuantity.clear()
                bcHumanResourceQuantity.invalidate()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        // Inflates the card without attaching it to parent, leaving the RecyclerView to attach it.
        val view = inflater.inflate(R.layout.item_human_resource_quantity, parent, false)
        return ViewHolder(view)
    }

    /**
     * Callback the owner implements to react to a year chosen in the picker.
     */
    interface ISelectedYear {
        fun onProcessSelectedYear(year: Int)
    }
}
