/*
 * Binds the dashboard card for the late-in/early-out report. The header caption comes from the
 * CacheLateInEarlyOut item, but the rows come from the binder's own mutable listData, which the
 * owner sets before the card is bound. Clicks are handed back through the constructor lambdas: the
 * options icon opens an add-to-overview popup, and the settings icon and view-more link call their
 * consumers. A null listData is shown as loading, and an empty one as no data.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.LateInEarlyOutReportAdapter
import kotlinx.android.synthetic.main.item_tk_lieo.view.*

class TkLateInEarlyOutBinder(
    private val addToOverViewConsumer: () -> Unit,
    var showMoreConsumer: (listData: ArrayList<ReportLateInEarlyOutObject>?) -> Unit,
    var listData: ArrayList<ReportLateInEarlyOutObject>?,
    var settingClickConsumer: () -> Unit
) : ItemViewBinder<CacheLateInEarlyOut, TkLateInEarlyOutBinder.ViewHolder>() {
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    // Read each time the popup opens, so a change here takes effect on the next click without a
    // rebind.
    var currentGroup = EReportGroup.OVERVIEW
    override fun onBindViewHolder(holder: ViewHolder, item: CacheLateInEarlyOut) {
        with(holder.itemView) {
            // The options icon is hidden whenever MISACommon.isMisa() returns true.
            icOption.isVisible = !MISACommon.isMisa()
            icOption.setOnClickListener { anchor ->
                val window =
                    AddToOverviewPopup(
                        context,
                        EReport.TK_LATE_IN_EARLY_OUT,
                        currentGroup
                    ) {
                        addToOverViewConsumer()
                    }
                window.width = ViewGroup.LayoutParams.WRAP_CONTENT
                window.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // The popup's size is set before it is shown, so it opens under the icon wrapped
                // to its content.
                window.showAsDropDown(anchor)
                MISACommon.dimBehind(window)
            }
            ivSettingEarlyOut.setOnClickListener {
                settingClickConsumer()
            }
            tvViewMoreEarlyOut.setOnClickListener {
                // Passes the full list held at click time, not the at-most-three copy the card
                // displays.
                showMoreConsumer(listData)
            }
            // Each part of the caption falls back to a string resource when its value is null.
            tvOrganizationEarlyOut.text = "%s - %s".format(
                item.currentUnit?.organizationUnitName ?: context.getString(R.string.all_organization),
                item.dateTypeName ?: context.getString(R.string.this_month)
            )

            // The layout manager and adapter are rebuilt on every bind, so the rows always reflect
            // the current listData.
            rcvListLateInEarlyOutReport.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The card shows at most the first three items
            rcvListLateInEarlyOutReport.adapter = LateInEarlyOutReportAdapter(
                context, if (listData.isNullOrEmpty())
                    ArrayList() else
                    if (listData!!.size < 3) listData!! else ArrayList(listData!!.subList(0, 3))
            )
            // With 2 items the card shows both rows and hides the link. With 5 items it shows 3
            // rows and the link. With exactly 3 items the link still shows, because the check is
            // size < 3.
            if (listData == null) {
                tvLateInEarlyNoData.visibility = View.GONE
                tvViewMoreEarlyOut.visibility = View.GONE
                viewLoadingLateInEarlyOut.visibility = View.VISIBLE
            } else {
                if (listData.isNullOrEmpty()) {
                    viewLoadingLateInEarlyOut.visibility = View.GONE
                    tvLateInEarlyNoData.visibility = View.VISIBLE
                    tvViewMoreEarlyOut.visibility = View.GONE
                } else {
                    viewLoadingLateInEarlyOut.visibility = View.GONE
                    tvLateInEarlyNoData.visibility = View.GONE
                    if (listData!!.size < 3) {
                        tvViewMoreEarlyOut.visibility = View.GONE
                    } else {
                        tvViewMoreEarlyOut.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = inflater.inflate(R.layout.item_tk_lieo, parent, false)
        return ViewHolder(view)
    }

}
