/*
 * Binds the settings header row of a human-resource report card in a MultiType list. The binder
 * keeps the current filter state in mutable fields that its owner sets before a rebind. Bind reads
 * those fields to fill the organization name, the view-by label and the time-range text, and to
 * decide whether the year strip and the time-range row are shown. User actions go back through the
 * constructor callbacks: refresh, filter setting, time range, add-to-overview and year selection.
 * Each created holder gets its own year list, which scrolls toward the current year once laid out.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportByHumanResource
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.YearAdapter
import kotlinx.android.synthetic.main.item_human_report_setting.view.*
import java.util.Calendar

class HumanReportSettingBinder(
    private val addToOverViewConsumer: () -> Unit,
    var refreshConsumer: () -> Unit,
    var yearSelected: Int,
    val showTimeRange: ((View) -> Unit)? = null,
    val showFilterSetting: (() -> Unit)? = null,
    var yearSelectConsumer: (Int) -> Unit
) : ItemViewBinder<ItemHumanReportSetting, HumanReportSettingBinder.ViewHolder>() {
    /**
     * These codes are matched against the codes of the report enums in bind. They start at 0 until
     * the owner assigns them.
     */
    var currentViewReportByCode: Int = 0
    var currentReportingPeriod: Int = 0
    var currentReportTypeCode: Int = 0
    var OrganizationUnitName = ""
    var currentTimeRangeFilter: ObjectPopup? = null
    /**
     * Passed to AddToOverviewPopup so the popup knows which dashboard group the report belongs to.
     */
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW

    override fun onBindViewHolder(holder: ViewHolder, item: ItemHumanReportSetting) {
        holder.bind(item)
    }

    private fun initRcvYear(itemView: View) {
        // The adapter starts from yearSelected and passes each chosen year to yearSelectConsumer.
        yearAdapter = YearAdapter(yearSelected, object : (Int) -> Unit {
            override fun invoke(year: Int) {
                yearSelectConsumer.invoke(year)
            }
        })
        // With change animations off, a rebound year item does not crossfade.
        itemView.rcvYear.itemAnimator?.let {
            (it as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // The third argument reverses the layout, so position 0 sits at the right end of the
        // strip.
        val yearManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, true)
        itemView.rcvYear.layoutManager = yearManager
        itemView.rcvYear.adapter = yearAdapter
        // attachToRecyclerView throws if a fling listener is already set, so the helper is
        // attached only once.
        if (itemView.rcvYear.onFlingListener == null)
            LinearSnapHelper().attachToRecyclerView(itemView.rcvYear)
        itemView.post {
            //Cuộn đến năm hiện tại
            val config = Calendar.getInstance()
            // The offset is the current year minus yearSelected. For example, a current year 3
            // above yearSelected gives position 3. The post call waits until the view is attached.
            val pos = config.get(Calendar.YEAR) - yearSelected
            itemView.rcvYear.scrollToPosition(pos)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.item_human_report_setting, parent, false)
        ).also {
            initRcvYear(it.itemView)
        }
    }

    /**
     * Reassigned in every onCreateViewHolder call, so it refers to the adapter of the most
     * recently created holder. Reading it before any holder exists throws.
     */
    lateinit var yearAdapter: YearAdapter

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ItemHumanReportSetting) {
            // The option icon is hidden whenever MISACommon.isMisa() is true.
            itemView.icOption.visibility = if (MISACommon.isMisa()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The popup is sized to its content, anchored below the icon, and then the screen
            // behind it is dimmed.
            itemView.icOption.setOnClickListener {
                val window = AddToOverviewPopup(
                    itemView.context,
                    EReport.HUMAN_REPORT,
                    currentGroup,
                    object :()-> Unit{
                        override fun invoke() {
                            addToOverViewConsumer.invoke()
                        }
                    }
                )
                window.width = WindowManager.LayoutParams.WRAP_CONTENT
                window.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.showAsDropDown(it)
                MISACommon.dimBehind(window)
            }
            itemView.ivRefresh.setOnClickListener {
                // The click handlers call MISACommon.disableView on the tapped view before acting.
                MISACommon.disableView(it)
                refreshConsumer.invoke()
            }
            // Without the human-report permission, the container's height is set to 0, which
            // collapses it while the rest of the row is still bound.
            if (AMISApplication.mInstance.userNewFeedPermission.canViewHumanReport) {
                itemView.lnContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                itemView.lnContainer.layoutParams.height = 0
            }
            itemView.ivSetting.setOnClickListener {
                MISACommon.disableView(it)
                showFilterSetting?.invoke()
            }
            itemView.tvOrganizationName.text = OrganizationUnitName
            //tvViewBy
            when (currentReportTypeCode) {
                EReportTypeHumanResource.QUANTITY.code -> {
                    itemView.tvViewBy.text = String.format(
                        " - %s",
                        itemView.resources.getString(R.string.human_resource_quantity)
                    )
                }
                EReportTypeHumanResource.VARY.code -> {
                    itemView.tvViewBy.text = String.format(
                        " - %s",
                        itemView.resources.getString(R.string.human_resource_vary)
                    )
                }
            }

            itemView.lnTimeRange.setOnClickListener {
                MISACommon.disableView(it)
                showTimeRange?.invoke(it)
            }
            // A null filter sets null text, which leaves the label empty.
            itemView.tvTimeRange.text = currentTimeRangeFilter?.display
            // The year strip shows only when viewing by TIME with a MONTH or QUARTER period. Any
            // other combination hides it.
            itemView.rcvYear.visibility =
                if (currentViewReportByCode == EViewReportByHumanResource.TIME.code && (currentReportingPeriod == EReportingPeriod.MONTH.code || currentReportingPeriod == EReportingPeriod.QUARTER.code))
                    View.VISIBLE else View.GONE

            // The time-range row shows only for the UNIT view combined with the VARY report type.
            if (currentViewReportByCode == EViewReportByHumanResource.UNIT.code
                && currentReportTypeCode == EReportTypeHumanResource.VARY.code
            )
                itemView.lnTimeRange.visibility = View.VISIBLE
            else itemView.lnTimeRange.visibility = View.GONE
        }
    }
}
