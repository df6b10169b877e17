/*
 * Renders a dashboard card that shows how salary amounts in mListItem split across items, as a
 * donut chart with a two-column legend. onBindViewHolder wires the option and settings buttons,
 * labels the organization unit from a JSON cache in preferences, and shows a loading view. A 1.5
 * second delayed task then hides the loader and shows either the chart or the empty-data text.
 * initPieChart fills the chart on a one second delay, so its data is set before the chart is
 * revealed. Slice selection is handled by IncomesStructureValueListener, which calls back into
 * onCheckLengthValue to wrap labels.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.revenue.RevenueLegendAdapter
import kotlinx.android.synthetic.main.item_incomes_structure.view.*

class IncomesStructureBinder(
    private val addToOverViewConsumer: () -> Unit,
    val context: Context,
    var mListItem: ArrayList<IncomesStructureObject>,
    val consumer: () -> Unit,
) : ItemViewBinder<IncomesStructureObject, IncomesStructureBinder.ViewHolder>() {
    // Assigned only in initLegend, so reading it before the first chart build throws; each build
    // replaces it with a new adapter.
    lateinit var legendAdapter: RevenueLegendAdapter
    var currentGroup = EReportGroup.OVERVIEW
    // Ten colors in fixed order; the chart has at most ten entries (nine items plus the grouped
    // remainder), so each slice gets its own color.
    private fun getListColor(view: View): ArrayList<Int> {
        val listColors = ArrayList<Int>()
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_1))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_2))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_3))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_4))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_5))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_6))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_7))
        listColors.add(ContextCompat.getColor(view.context, R.color.calendar_hours))
        listColors.add(ContextCompat.getColor(view.context, R.color.color_text_green_light))
        listColors.add(ContextCompat.getColor(view.context, R.color.text_orange))
        return listColors
    }

    // The legend lists the same entries as the chart, two per row; tapping a row does nothing
    // because the callback is empty.
    private fun initLegend(listEntry: ArrayList<PieEntry>, holder: ViewHolder, chart: PieChart) {
        val consumerLegend: (PieEntry) -> Unit = {}
        legendAdapter = RevenueLegendAdapter(listEntry, consumerLegend)
        holder.itemView.rcvLegendIncomesStructure.adapter = legendAdapter
        holder.itemView.rcvLegendIncomesStructure.layoutManager = GridLayoutManager(context, 2)
    }


    private fun initPieChart(holder: ViewHolder) {
        try {
            // Runs one second after binding, before the 1.5 second task in onBindViewHolder makes
            // the chart visible.
            Handler().postDelayed({
                val entries = ArrayList<PieEntry>()
                // Descending order decides which items get their own slice; null salaries sort
                // last.
                val sortedItems = mListItem.sortedByDescending { it.valueSalary }

                // Sum of all salaries with nulls as 0, passed to the value listener as the
                // denominator of the selected slice's percentage.
                var total = 0.0

                for (item in mListItem) {
                    total += item.valueSalary ?: 0.0
                }
                val chart = holder.itemView.pcIncomesStructure
                // Percent mode draws values as shares of the dataset total, while the entries
                // still hold raw salary amounts.
                chart.setUsePercentValues(true)
                // Show the 9 largest items and group the rest as "other"
                if (sortedItems.size > 9) {
                    // With 12 items, the first 9 become slices and items 10 to 12 are summed into
                    // one slice labelled R.string.other, giving 10 entries.
                    for (i in 0 until 9) {
                        val item = sortedItems[i]
                        entries.add(PieEntry(item.valueSalary?.toFloat() ?: 0f, item.name ?: ""))
                    }
                    var value = 0.0
                    for (i in 9 until sortedItems.size) {
                        value += sortedItems[i].valueSalary ?: 0.0
                    }
                    entries.add(PieEntry(value.toFloat(), context.getString(R.string.other)))
                } else {
                    for (item in sortedItems) {
                        entries.add(PieEntry(item?.valueSalary?.toFloat() ?: 0f, item?.name ?: ""))
                    }
                }

                val dataSet = PieDataSet(entries, "")
                // Slice values and entry labels are not drawn; the legend and the selection text
                // in the center show that information.
                dataSet.setDrawValues(false)
                dataSet.colors = getListColor(holder.itemView)
                val data: PieData = PieData(dataSet)
                data.setValueTextSize(11f)
                holder.itemView.pcIncomesStructure.data = data
                holder.itemView.pcIncomesStructure.setCenterTextSize(12f)
                holder.itemView.pcIncomesStructure.description.isEnabled = false
                holder.itemView.pcIncomesStructure.legend.isEnabled = false
                // The 60 percent hole leaves room for the center text set on selection.
                holder.itemView.pcIncomesStructure.isDrawHoleEnabled = true
                holder.itemView.pcIncomesStructure.holeRadius = 60f
                holder.itemView.pcIncomesStructure.isRotationEnabled = false
                holder.itemView.pcIncomesStructure.setDrawEntryLabels(false)
                // The listener receives this build's total and this binder, so it can compute
                // percentages and reuse onCheckLengthValue.
                holder.itemView.pcIncomesStructure.setOnChartValueSelectedListener(
                    IncomesStructureValueListener(
                        holder.itemView,
                        total,
                        this
                    )
                )

                holder.itemView.pcIncomesStructure.invalidate()
                initLegend(entries, holder, chart)
            }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Prepares a label for HTML center text: with more than four space-separated words, a <br/> is
    // inserted after the fourth, so "a b c d e f" becomes "a b c d <br/> e f " with trailing
    // spaces. Labels of four or fewer words are returned unchanged, and so is the input if an
    // exception occurs.
    internal fun onCheckLengthValue(mValue: String): String {
        try {
            var result = ""
            val sb = StringBuilder("")
            val list = mValue.split(" ")
            if (list == null || list.isEmpty())
                return result
            // Break long labels onto a second line after the fourth word
            if (list.size > 4) {
                for (i in 0 until 4) {
                    sb.append(list[i])
                    sb.append(" ")
                }
                sb.append("<br/> ")
                for (i in 4 until list.size) {
                    sb.append(list[i])
                    sb.append(" ")
                }

            } else {
                sb.append(mValue)
            }

            return sb.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return mValue

    }

    override fun onBindViewHolder(holder: ViewHolder, item: IncomesStructureObject) {

        try {
            // When no cache is stored, cache is null and the organization label falls back to
            // all_organization.
            val cacheModelData = AppPreferences.getString("CACHE_REPORT_INCOME_STRUCTURE")
            val cache = if (cacheModelData == null) null else MISACommon.convertJsonToObject(
                cacheModelData,
                CacheReportIncomeStructureObject::class.java
            )

            // The option icon, and with it the add-to-overview popup, is available only when
            // MISACommon.isMisa() is false.
            holder.itemView.icOption.setVisibility(
                if (MISACommon.isMisa())
                    View.GONE
                else
                    View.VISIBLE
            )
            holder.itemView.icOption.setOnClickListener {
                // The popup is created for EReport.PR_INCOME_STRUCTURE in currentGroup, and its
                // callback forwards to addToOverViewConsumer.
                val window = AddToOverviewPopup(
                    holder.itemView.context,
                    EReport.PR_INCOME_STRUCTURE,
                    currentGroup
                ) {
                    addToOverViewConsumer()

                }
                window.width = ViewGroup.LayoutParams.WRAP_CONTENT
                window.height = ViewGroup.LayoutParams.WRAP_CONTENT

                window.showAsDropDown(it)
                MISACommon.dimBehind(window)
            }
            holder.itemView.tvNoIncomesData.setVisibility(View.GONE)
            holder.itemView.ivSettingIncomesStructure.setOnClickListener {
                MISACommon.disableView(it)
                consumer()
            }


            holder.itemView.tvOrganizationStructure.setText(cache?.currentUnit?.organizationUnitName ?: holder.itemView.context.getString(
                R.string.all_organization))

            // Each bind restarts the loading state until the delayed task below decides what to
            // show.
            if (holder.itemView.viewLoadingIncomesStructure.visibility != View.VISIBLE) {
                holder.itemView.viewLoadingIncomesStructure.setVisibility(View.VISIBLE)
                holder.itemView.tvNoIncomesData.setVisibility(View.GONE)
            }
            // After 1.5 seconds exactly one of the empty text or the chart is visible, based on
            // whether mListItem is empty at that moment rather than at bind time.
            Handler().postDelayed( {
                holder.itemView.viewLoadingIncomesStructure.setVisibility(View.GONE)
                holder.itemView.tvNoIncomesData.setVisibility(
                    if (mListItem.isEmpty())
                        View.VISIBLE
                    else
                        View.GONE
                )
                holder.itemView.pcIncomesStructure.setVisibility(
                    if (mListItem.isEmpty())
                        View.GONE
                    else
                        View.VISIBLE
                )
            }, 1500)


            // The chart is rebuilt on every bind; an empty mListItem gives a dataset with no
            // entries.
            initPieChart(holder)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_incomes_structure, parent, false))

}
