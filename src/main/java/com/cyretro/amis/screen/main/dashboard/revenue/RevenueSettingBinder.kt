/*
 * Binds the settings header of the revenue report in a multitype list. The header has a horizontal
 * year picker, a time-range row, a "view by" caption, and refresh, filter and add-to-overview
 * buttons. The host sets the public state fields (group, time range, report-by and revenue-by
 * codes, organization name) and then rebinds. bind reads those fields to choose which controls
 * show and what text they carry. User actions go back through the constructor callbacks, and the
 * year list is built only when a view holder is created.
 */
package com.cyretro.amis.screen.main.dashboard.revenue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.YearAdapter
import kotlinx.android.synthetic.main.item_revenue_report_setting.view.*
import java.util.Calendar

/**
 * yearSelected is passed to the year adapter as a plain Int when the view is created, so later
 * assignments reach only the deferred scroll, not an existing adapter.
 */
class RevenueSettingBinder(
    private val addToOverViewConsumer: () -> Unit,
    var refreshConsumer: () -> Unit, var yearSelected: Int,
    val showTimeRange: ((View) -> Unit)? = null,
    val showFilterSetting: (() -> Unit)? = null,
    var yearSelectConsumer: (year: Int) -> Unit
) : ItemViewBinder<ItemRevenueReportSetting, RevenueSettingBinder.ViewHolder>() {
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW

    var currentTimeRangeFilter: ObjectPopup? = null
    var currentViewReportByCode: Int = 0
    var currentViewRevenueByCode: Int = 0

    var OrganizationUnitName: String = ""
    /**
     * Replaced on every onCreateViewHolder call, so it holds the adapter of the most recently
     * created view.
     */
    lateinit var yearAdapter: YearAdapter

    override fun onBindViewHolder(holder: ViewHolder, item: ItemRevenueReportSetting) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_revenue_report_setting, parent, false)
        initRcvYear(itemView)
        return ViewHolder(itemView)
    }

    private fun initRcvYear(itemView: View) {
        yearAdapter =
            YearAdapter(yearSelected) {
                yearSelectConsumer(it)
            }
        // Turns off the change cross-fade, so a year item that changes is redrawn in place.
        if (itemView.rcvYear.itemAnimator is SimpleItemAnimator) {
            (itemView.rcvYear.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // The third argument reverses the layout, so position 0 sits at the right end of the row.
        val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, true)
        itemView.rcvYear.layoutManager = layoutManager
        itemView.rcvYear.adapter = yearAdapter

        // A snap helper throws if the RecyclerView already has a fling listener, so it is attached
        // only when none is set.
        if (itemView.rcvYear.onFlingListener == null) {
            LinearSnapHelper().attachToRecyclerView(itemView.rcvYear)
        }

        // Scroll to the selected year once the list has been laid out
        itemView.post {
            // The position is the current calendar year minus the selected year. For example, a
            // selected year two before the current one gives position 2.
            val posCurrentYear =
                Calendar.getInstance().get(Calendar.YEAR) - yearSelected
            itemView.rcvYear.scrollToPosition(posCurrentYear)
        }
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: ItemRevenueReportSetting) {
            // Without revenue permission the container is kept but its height is set to zero,
            // which hides it.
            if (AMISApplication.mInstance.userNewFeedPermission.canViewRevenueReport) {
                itemView.lnContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                itemView.lnContainer.layoutParams.height = 0
            }
            itemView.icRefresh.setOnClickListener {
                MISACommon.disableView(it)
                refreshConsumer()
            }
            itemView.ivSetting.setOnClickListener {
                MISACommon.disableView(it)
                showFilterSetting?.invoke()
            }
            itemView.tvOrganizationName.text = OrganizationUnitName
            // A code that matches none of these branches leaves tvViewBy with whatever text the
            // recycled view already had.
            if (currentViewRevenueByCode == EViewRevenueBy.OPPORTUNITY.code) {
                itemView.tvViewBy.text = String.format(
                    " - %s",
                    itemView.resources.getString(R.string.by_opportunity)
                )
            } else if (currentViewRevenueByCode == EViewRevenueBy.ORDER.code) {
                itemView.tvViewBy.text = String.format(
                    " - %s",
                    itemView.resources.getString(R.string.by_order)
                )
            } else if (currentViewRevenueByCode == EViewRevenueBy.PARENT_ORDER.code) {
                itemView.tvViewBy.text = String.format(
                    " - %s",
                    itemView.resources.getString(R.string.by_parent_order)
                )
            } else if (currentViewRevenueByCode == EViewRevenueBy.REVENUE.code) {
                itemView.tvViewBy.text = String.format(
                    " - %s",
                    itemView.resources.getString(R.string.by_revenue)
                )
            }
            // The year picker shows only for the TIME code, and the time-range row only for UNIT
            // or ITEM, so any other code hides both.
            itemView.rcvYear.isVisible =
                currentViewReportByCode == EViewReportRevenueBy.TIME.code
            // A null filter gives null text, which the TextView shows as empty.
            itemView.tvTimeRange.text = currentTimeRangeFilter?.display
            itemView.lnTimeRange.isVisible =
                currentViewReportByCode == EViewReportRevenueBy.UNIT.code || currentViewReportByCode == EViewReportRevenueBy.ITEM.code
            itemView.lnTimeRange.setOnClickListener {
                MISACommon.disableView(it)
                showTimeRange?.invoke(it)
            }

            itemView.icOption.isVisible = !MISACommon.isMisa()

            itemView.icOption.setOnClickListener {
                // A new popup is built on each tap and takes currentGroup as it stands at that
                // moment. The popup's callback forwards to addToOverViewConsumer.
                val addToOverviewPopup =
                    AddToOverviewPopup(
                        itemView.context,
                        EReport.REVENUE,
                        currentGroup
                    ) {
                        addToOverViewConsumer()
                    }
                addToOverviewPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                addToOverviewPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT

                addToOverviewPopup.showAsDropDown(it)
                // Applied after showAsDropDown, once the popup is on screen.
                MISACommon.dimBehind(addToOverviewPopup)
            }
        }
    }

}
