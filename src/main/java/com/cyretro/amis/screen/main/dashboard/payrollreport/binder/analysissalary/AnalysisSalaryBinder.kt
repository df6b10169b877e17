/*
 * Renders the salary-analysis card in a MultiType RecyclerView list. Each bind fills the
 * organization label from a cached JSON report in preferences and wires the option and settings
 * icons. It then draws a bar chart of employees per salary band. The caller supplies two
 * callbacks: one handed to the add-to-overview popup, and one run when the settings icon is
 * tapped. The chart reads the shared mListItem rather than the bound item. Removing the loading
 * overlay and drawing the chart are both posted with the same 1500 ms delay, so the overlay clears
 * first and the chart follows.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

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
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import kotlinx.android.synthetic.main.item_analysis_salary.view.*

class AnalysisSalaryBinder(
    private val addToOverViewConsumer: () -> Unit,
    val context: Context,
    var mListItem: ArrayList<AnalysisSalaryObject>,
    val consumer: () -> Unit,
) :
    ItemViewBinder<AnalysisSalaryObject, AnalysisSalaryBinder.ViewHolder>() {

    // Holds no view references of its own; views are reached through the synthetic properties on
    // itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_analysis_salary, parent, false)
        return ViewHolder(view)
    }

    // Read when the popup opens, so a change applies to the next tap on the option icon.
    var currentGroup = EReportGroup.OVERVIEW

    override fun onBindViewHolder(holder: ViewHolder, item: AnalysisSalaryObject) {
        try {
            // Null when nothing is stored under this key, and then the organization label falls
            // back to the all-organizations string.
            val cache =
                AppPreferences.getString("CACHE_REPORT_ANALYSIS_SALARY")
                    ?.let {
                        MISACommon.convertJsonToObject(
                            it,
                            CacheReportAnalysisSalaryObject::class.java
                        )
                    }
            holder.itemView.apply {
                // When isMisa returns true the icon is hidden, so the popup cannot be opened.
                icOption.isGone = MISACommon.isMisa()
                icOption.setOnClickListener {
                    val window = AddToOverviewPopup(
                        context,
                        EReport.PR_SALARY_ANALYSIS,
                        currentGroup
                    ) { addToOverViewConsumer.invoke() }
                    window.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    window.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // The popup is sized to its content and anchored below the tapped icon.
                    window.showAsDropDown(it)
                    MISACommon.dimBehind(window)
                }
                ivSettingAnalysis.setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.invoke()
                }
                tvOrganizationAnalysis.text =
                    cache?.currentUnit?.organizationUnitName ?: context.getString(R.string.all_organization)
                // The overlay is shown on every bind, so a rebound card shows the loading view
                // again for the full delay.
                viewLoadingAnalysis.apply {
                    if (!isVisible) isVisible = true
                }
                // Handler() uses the calling thread's looper, which is the main thread during
                // binding. This runnable is posted before initBarChart's runnable with an equal
                // delay, so it runs first.
                Handler().postDelayed(
                    {
                        this.viewLoadingAnalysis.isGone = true
                    }, 1500
                )
                initBarChart(holder)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Builds labels and bar entries from mListItem after a 1500 ms delay, then configures the
    // chart and redraws it.
    private fun initBarChart(holder: ViewHolder) {
        try {
            Handler().postDelayed({
                val mlistLabel: ArrayList<String> = ArrayList()
                val mlistEntry: ArrayList<BarEntry> = ArrayList()
                // Labels show the salary ranges in millions
                if (mListItem.isNotEmpty())
                    // Skipped for an empty list; the chart then receives an empty data set and no
                    // labels.
                    mListItem.forEachIndexed { index: Int, item: AnalysisSalaryObject ->
                        when (item) {
                            // `when` compares by data-class equality and checks the last band
                            // first. A one-item list therefore gets the ">" label, and a middle
                            // band equal in value to the first or last is labelled the same way.
                            // Example: fromSalary 30,000,000 gives ">30".
                            mListItem[mListItem.size - 1] -> {
                                mlistLabel.add(
                                    ">" + String.format(
                                        "%.0f",
                                        item.fromSalary?.div(1000000)
                                    )
                                )
                            }
                            // The first band shows only its upper bound; for example, ToSalary
                            // 5,000,000 gives "<5".
                            mListItem[0] -> {
                                mlistLabel.add(
                                    "<" + String.format(
                                        "%.0f",
                                        item.ToSalary?.div(1000000)
                                    )
                                )
                            }
                            else -> {
                                // Middle bands show both bounds; for example, 5,000,000 and
                                // 10,000,000 give "5-10". %.0f rounds half up, so 7,500,000 prints
                                // as 8.
                                mlistLabel.add(
                                    String.format(
                                        "%.0f",
                                        item.fromSalary?.div(1000000)
                                    ) +
                                            "-" + String.format(
                                        "%.0f",
                                        item.ToSalary?.div(1000000)
                                    )
                                )
                            }
                        }
                        // X is the list index, which lets IndexAxisValueFormatter pick the label
                        // at the same position. A null count draws a zero-height bar.
                        mlistEntry.add(BarEntry(index.toFloat(), item.totalEmployee?.toFloat() ?: 0f))
                    }
                // The label is empty because the legend is disabled below.
                val barDataSet = BarDataSet(mlistEntry, "")
                barDataSet.color =
                    ContextCompat.getColor(context, R.color.secondaryUnFinished)
                barDataSet.valueTextSize = 9f
                val barData = BarData(barDataSet)
                barData.setValueFormatter(IntValueFormatter())
                // Bar width is measured in x units, so each bar fills 60% of its 1-unit slot and
                // leaves a gap.
                barData.barWidth = 0.6f
                holder.itemView.bcAnalysisSalary.data = barData
                holder.itemView.bcAnalysisSalary.description.isEnabled = false
                holder.itemView.bcAnalysisSalary.legend.isEnabled = false
                holder.itemView.bcAnalysisSalary.axisLeft.isEnabled = false
                holder.itemView.bcAnalysisSalary.xAxis.setDrawGridLines(false)
                holder.itemView.bcAnalysisSalary.xAxis.setDrawAxisLine(false)
                holder.itemView.bcAnalysisSalary.setExtraLeftOffset(4f)
                holder.itemView.bcAnalysisSalary.setExtraRightOffset(4f)
                holder.itemView.bcAnalysisSalary.xAxis.position =
                    XAxis.XAxisPosition.BOTTOM
                // At most 20 x units are shown at once.
                holder.itemView.bcAnalysisSalary.setVisibleXRangeMaximum(20f)
                holder.itemView.bcAnalysisSalary.xAxis.valueFormatter = IndexAxisValueFormatter(mlistLabel)
                // Granularity 1, together with labelCount equal to the band count, keeps one label
                // per bar and prevents labels at fractional x positions.
                holder.itemView.bcAnalysisSalary.xAxis.granularity = 1f
                holder.itemView.bcAnalysisSalary.axisRight.granularity = 1f
                holder.itemView.bcAnalysisSalary.xAxis.isGranularityEnabled = true
                holder.itemView.bcAnalysisSalary.setScaleEnabled(false)
                holder.itemView.bcAnalysisSalary.xAxis.labelCount = mlistLabel.size
                holder.itemView.bcAnalysisSalary.setOnChartValueSelectedListener(object :
                    OnChartValueSelectedListener {
                    override fun onValueSelected(
                        e: Entry?,
                        h: Highlight?,
                    ) {
                    }

                    override fun onNothingSelected() {

                    }
                })
                // notifyDataSetChanged recomputes the chart from the new data before invalidate
                // requests a redraw.
                holder.itemView.bcAnalysisSalary.notifyDataSetChanged()
                holder.itemView.bcAnalysisSalary.invalidate()
            }, 1500)

        } catch (exception: java.lang.Exception) {
            MISACommon.handleException(exception)
        }
    }


}
