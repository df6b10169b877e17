/*
 * Binds a cached frequency summary into a dashboard card that lists every entry of the binder's
 * listData through FrequencyReportAdapter. The title comes from the bound CacheFrequency item,
 * while the rows come from listData, which the host assigns and then rebinds. Row taps forward an
 * Int from the adapter to itemClick, and the settings icon and option menu call their own
 * callbacks. There is no row limit and no try/catch, so errors during binding propagate to the
 * caller.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.FrequencyReportAdapter

import kotlinx.android.synthetic.main.item_tk_freqeuncy.view.*

class TkFrequencyBinder(
    private val addToOverViewConsumer: () -> Unit,
    var listData: ArrayList<ReportFrequencyObject>?,
    var settingClickConsumer: () -> Unit,
    var itemClick: (Int) -> Unit
) : ItemViewBinder<CacheFrequency, TkFrequencyBinder.ViewHolder>() {
    // Report group given to the add-to-overview popup when the option icon is tapped.
    var currentGroup = EReportGroup.OVERVIEW
    override fun onBindViewHolder(holder: ViewHolder, item: CacheFrequency) {
        holder.itemView.apply {
            icOption.visibility = if (MISACommon.isMisa()) View.GONE else View.VISIBLE
            icOption.setOnClickListener {
                run {
                    val addToOverviewPopup =
                        AddToOverviewPopup(context, EReport.TK_FREQUENCY, currentGroup) {
                            addToOverViewConsumer.invoke()
                        }
                    addToOverviewPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    addToOverviewPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    addToOverviewPopup.showAsDropDown(it)
                    MISACommon.dimBehind(addToOverviewPopup)
                }
            }
            // Falls back to the all-organization and this-month strings when the unit or period
            // name is null.
            tvOrganizationFrequency.text = String.format(
                "%s - %s",
                item.currentUnit?.organizationUnitName
                    ?: context.getString(R.string.all_organization),
                item.dateTypeName ?: context.getString(R.string.this_month)
            )
            rcvDataFrequency.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // All entries are shown; a null listData becomes a fresh empty list, so the adapter
            // always receives a non-null list.
            rcvDataFrequency.adapter = FrequencyReportAdapter(
                context,
                listData ?: ArrayList()
            ) {
                // The Int from the adapter is passed on unchanged.
                itemClick.invoke(it)
            }
            ivSettingFrequency.setOnClickListener {
                settingClickConsumer.invoke()
            }
            // Null shows the loading view, empty shows the no-data text, and otherwise both are
            // hidden.
            if (listData == null) {
                tvNodata.visibility = View.GONE
                viewLoadingFrequency.visibility = View.VISIBLE
            } else if (listData?.isEmpty() == true) {
                viewLoadingFrequency.visibility = View.GONE
                tvNodata.visibility = View.VISIBLE
            } else {
                viewLoadingFrequency.visibility = View.GONE
                tvNodata.visibility = View.GONE
            }
        }
    }

    // Inflates without attaching to the parent, since RecyclerView adds the view itself.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_tk_freqeuncy, parent, false)
        return ViewHolder(view)

    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)


}
