/*
 * Renders the human resource structure report card in a multitype list: a donut chart of head
 * counts per group, a two-column legend and a header naming unit, department and date.
 * onBindViewHolder wires the option and setting buttons, fills the header, shows the loading view
 * and then starts initPieChart. After a one-second delay, initPieChart sorts the shared mListItem,
 * totals it, builds pie entries and hands those same entries to initLegend. Callers can replace
 * mListItem and mReportCacheHumanResource between binds, and each bind reads their current values.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.structure

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.revenue.RevenueLegendAdapter
import kotlinx.android.synthetic.main.item_human_resource_structure.view.*
import java.text.DecimalFormat
import java.util.Calendar

/**
 * addToOverViewConsumer runs when the add-to-overview popup reports a choice, and consumer runs
 * when the setting icon is tapped. mListItem is sorted in place on every bind.
 */
class HumanResourceStructureBinder(
    private val addToOverViewConsumer: () -> Unit,
    val context: Context,
    var mListItem: ArrayList<HumanResourceStructureObject>,
    var mReportCacheHumanResource: CacheHumanResourceSetting?,
    val consumer: () -> Unit,
) : ItemViewBinder<HumanResourceStructureObject, HumanResourceStructureBinder.ViewHolder>() {
    /**
     * Set only inside the delayed chart block, so reading it before the first bind's delay has
     * passed throws.
     */
    lateinit var legendAdapter: RevenueLegendAdapter
    /**
     * Passed to AddToOverviewPopup to say which report group the card is shown in.
     */
    var currentGroup = EReportGroup.OVERVIEW

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds ten colors, which matches the largest slice count initPieChart builds (nine items plus
     * "Khác"), so no two slices share a color.
     */
    private fun getListColor(view: View): ArrayList<Int> {
        val listColor = ArrayList<Int>()
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_1))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_2))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_3))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_4))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_5))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_6))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_7))
        listColor.add(ContextCompat.getColor(view.context, R.color.calendar_hours))
        listColor.add(ContextCompat.getColor(view.context, R.color.color_text_green_light))
        listColor.add(ContextCompat.getColor(view.context, R.color.text_orange))
        return listColor
    }

    /**
     * The legend gets the same PieEntry list as the chart, so legend rows follow the slice order
     * and labels.
     */
    private fun initLegend(listPieEntry: ArrayList<PieEntry>, holder: ViewHolder) {
        legendAdapter =
            RevenueLegendAdapter(listPieEntry) { }
        holder.itemView.rcvLegendStructure.adapter = legendAdapter
        // Two columns, so entries fill left to right, row by row.
        holder.itemView.rcvLegendStructure.layoutManager = GridLayoutManager(context, 2)
    }

    /**
     * All chart work runs one second after binding, and the try only guards posting the runnable.
     */
    private fun initPieChart(holder: ViewHolder) {
        try {
            Handler().postDelayed({
                val view = holder.itemView
                //Dữ liệu
                val listPieEntry =
                    ArrayList<PieEntry>()
                // Sorts by quantity, largest first. compareValues ranks null below any number, so
                // items with no quantity go last.
                mListItem.sortWith { t, t2 -> compareValues(t2.quantity, t.quantity) }
                // Null quantities count as zero, both here and in the slice values below.
                var totalEmployee = 0
                mListItem.forEach {
                    totalEmployee += (it.quantity ?: 0)
                }
                // Shows the total with thousands grouping, for example 12345 formatted as
                // "12,345", inside the localized template.
                view.tvTotalEmployeeHuman.text =
                    Html.fromHtml(
                        String.format(
                            context.getString(R.string.human_report_structure_person),
                            DecimalFormat("###,###,###").format(totalEmployee)
                        )
                    )
                // With more than nine items, the nine largest get their own slices and the rest
                // are merged. For example, 12 items give slices for indexes 0 to 8 plus one "Khác"
                // slice holding the sum of indexes 9 to 11.
                if (mListItem.size > 9) {
                    for (i in 0..8) {
                        val item = mListItem[i]
                        listPieEntry.add(PieEntry((item.quantity ?: 0).toFloat(), item.shortCutName ?: item.text ?: ""))
                    }
                    //Cộng dồn số lượng các mục còn lại từ index 9
                    var quantity = 0
                    for (i in 9 until mListItem.size) {
                        quantity += mListItem[i].quantity ?: 0
                    }
                    listPieEntry.add(PieEntry(quantity.toFloat(), "Khác"))
                } else {
                    mListItem.forEach {
                        listPieEntry.add(PieEntry((it.quantity ?: 0).toFloat(), it.shortCutName ?: it.text ?: ""))
                    }
                }
                // The chart shows percentages, but drawn values and entry labels are turned off
                // below, so the numbers appear only in the center text when a slice is selected.
                view.pcHumanStructure.setUsePercentValues(true)
                val pieDataSet = PieDataSet(listPieEntry, "")
                pieDataSet.setDrawValues(false)
                pieDataSet.setColors(getListColor(view))
                val pieData = PieData(pieDataSet)
                pieData.setValueTextSize(11f)
                view.pcHumanStructure.data = pieData

                view.pcHumanStructure.setCenterTextSize(12f)
                view.pcHumanStructure.description.isEnabled = false
                view.pcHumanStructure.legend.isEnabled = false
                view.pcHumanStructure.setDrawHoleEnabled(true)
                view.pcHumanStructure.holeRadius = 60.0f
                view.pcHumanStructure.isRotationEnabled = false
                view.pcHumanStructure.setDrawEntryLabels(false)
                // The listener closes over totalEmployee from this run, so the percentages match
                // the data the chart was built from.
                view.pcHumanStructure.setOnChartValueSelectedListener(object :
                    OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        // The percentage is entry value over the total. 25 of 200 is 0.125 and
                        // shows "12.50". A slice equal to the whole total shows "100" with no
                        // decimals.
                        val entry = (e as PieEntry)
                        //tính phần trăm
                        val percent =
                            if ((entry.value / totalEmployee) != 1f) String.format(
                                "%.2f",
                                entry.value / totalEmployee * 100f
                            )
                            else String.format("%.0f", entry.value / totalEmployee * 100f)
                        //.Hiện thị phần trăm
                        view.pcHumanStructure.centerText = Html.fromHtml(
                            "<b>" + entry.label + "</b>" + "<br>" + percent + " % " + "<br/> " + String.format(view.context.getString(R.string.human_person), entry.value.toInt()
                            )
                        )
                        // Labels of 21 characters or more get smaller center text so they fit in
                        // the hole.
                        view.pcHumanStructure.setCenterTextSize(if (entry.label.length < 21) 12f else 10f)
                    }

                    // Clears the center text when a selection is removed.
                    override fun onNothingSelected() {
                        view.pcHumanStructure.centerText = ""
                    }
                })
                // Redraws after the data and styling are set in place.
                view.pcHumanStructure.invalidate()
                // Rebuilds the legend adapter on every bind, replacing the previous legendAdapter.
                initLegend(listPieEntry, holder)
            }, 1000)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Each bind queues two one-second runnables, this method's visibility update and
     * initPieChart's chart build, so both finish about the same time.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: HumanResourceStructureObject) {
        try {
            // The option icon is hidden when the common helper's check is true.
            holder.itemView.icOption.visibility = if (MISACommon.isMisa()) View.GONE else View.VISIBLE
            // The popup opens below the tapped icon at its natural size, and the window behind it
            // is dimmed once it is shown.
            holder.itemView.icOption.setOnClickListener { popup ->
                val popupWindow = AddToOverviewPopup(context, EReport.HR_STRUCTURE, currentGroup) {
                    addToOverViewConsumer.invoke()
                }
                popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
                popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
                popupWindow.showAsDropDown(popup)
                MISACommon.dimBehind(popupWindow)
            }
            holder.itemView.ivSettingStructure.setOnClickListener {
                // The view is disabled before consumer runs, which blocks repeated taps while the
                // setting screen opens.
                MISACommon.disableView(it)
                consumer()
            }
            // A fallback organization read from the cached JSON in preferences, used only when the
            // report setting has no current unit.
            val organizationEntity =
                AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")?.let {
                    MISACommon.convertJsonToObject(it, OrganizationEntity::class.java)
                }
            // The header reads "unit - department - to-date date". Each part falls back in turn:
            // unit name from the setting, then the cached organization, then empty text. The
            // department name falls back to the string resource. The date falls back to now,
            // formatted dd/MM/yyyy.
            holder.itemView.tvOrganizationNameStructure.text = String.format(
                "%s - %s - " +
                        "${context.getString(R.string.to_date)} %s",
                mReportCacheHumanResource?.hrStructure?.currentUnit?.organizationUnitName
                    ?: organizationEntity?.organizationUnitName ?: "",
                mReportCacheHumanResource?.hrStructure?.currentDepartmentName
                    ?: context.getString(R.string.department),
                DateTimeUtil.convertDateToString(mReportCacheHumanResource?.hrStructure?.toDate
                    ?: Calendar.getInstance().time, "dd/MM/yyyy")
            )
            // Shows the loading view and hides the no-data text at the start of a bind, unless
            // loading is already visible.
            if (holder.itemView.viewLoadingStructure.visibility != View.VISIBLE) {
                holder.itemView.viewLoadingStructure.visibility = View.VISIBLE
                holder.itemView.tvNoReportData.visibility = View.GONE
            }
            // After the delay, an empty list shows both the loading view and the no-data text,
            // while a non-empty list hides both so the chart can be seen.
            Handler().postDelayed({
                holder.itemView.viewLoadingStructure.visibility =
                    if (mListItem.isEmpty()) View.VISIBLE else View.GONE
                holder.itemView.tvNoReportData.visibility =
                    if (mListItem.isEmpty()) View.VISIBLE else View.GONE
            }, 1000)
            initPieChart(holder)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Inflates without attaching to parent, and the RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_human_resource_structure, parent, false)
        return ViewHolder(view)
    }
}
