/*
 * Binds a cached day-off summary into a dashboard card that previews up to three employee rows and
 * offers option, settings and view-more actions. The card title comes from the bound CacheDayOff
 * item, but the rows come from the binder's own listData field, so the host must assign listData
 * and rebind to refresh them. A null listData means still loading and an empty one means no data.
 * Clicks go to the constructor callbacks, which receive listData or mListAttendanceTye as they
 * stand at click time.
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
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.EmployeeDayOffAdapter

import kotlinx.android.synthetic.main.item_tk_day_off.view.*

class TkDayOffBinder(
    private val addToOverViewConsumer: () -> Unit,
    var showMoreConsumer: (ArrayList<ReportDayOffObject>?) -> Unit,
    var listData: ArrayList<ReportDayOffObject>?, var settingClickConsumer: (ArrayList<AttendanceType>?) -> Unit
) :
    ItemViewBinder<CacheDayOff, TkDayOffBinder.ViewHolder>() {
    // Report group handed to the add-to-overview popup; callers may reassign it before binding.
    var currentGroup = EReportGroup.OVERVIEW
    // Passed to the settings callback; the click lambda reads this field when tapped, so later
    // reassignments are seen without rebinding.
    var mListAttendanceTye: ArrayList<AttendanceType>? = ArrayList()
    override fun onBindViewHolder(holder: ViewHolder, item: CacheDayOff) {
        try {
            holder.itemView.apply {
                // The option menu is hidden whenever MISACommon.isMisa() returns true.
                icOption.visibility = if (MISACommon.isMisa()) View.GONE else View.VISIBLE
                icOption.setOnClickListener {
                    run {
                        val addToOverviewPopup =
                            AddToOverviewPopup(context, EReport.TK_DAY_OFF, currentGroup) {
                                addToOverViewConsumer.invoke()
                            }
                        addToOverviewPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        addToOverviewPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // The popup is anchored below the tapped icon, and dimBehind is applied
                        // only after it is shown.
                        addToOverviewPopup.showAsDropDown(it)
                        MISACommon.dimBehind(addToOverviewPopup)
                    }
                }
                tvViewMoreDayOff.setOnClickListener {
                    showMoreConsumer.invoke(listData)
                }
                ivSettingDayOff.setOnClickListener {
                    settingClickConsumer.invoke(mListAttendanceTye)
                }
                // Title reads unit name, a dash, then period name, falling back to the
                // all-organization and this-month strings when either is null.
                tvOrganizationDayOff.text = String.format(
                    "%s - %s",
                    item.currentUnit?.organizationUnitName ?: context.getString(R.string.all_organization),
                    item.dateTypeName ?: context.getString(R.string.this_month)
                )
                // A new layout manager and adapter are created on every bind.
                rcvListDataDayOff.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                // Only the first three entries are shown here; the rest is reached via "view more"
                rcvListDataDayOff.adapter =
                    EmployeeDayOffAdapter(
                        context, if ((listData?.isNotEmpty() == true)) {
                            // With two items the same list instance is passed straight through;
                            // with five, a new list holding indices 0 to 2 is built, so the
                            // adapter never gets more than three rows.
                            if ((listData?.size ?: 0) < 3) listData!! else ArrayList<ReportDayOffObject>().apply {
                                addAll(listData!!.subList(0, 3))
                            }
                        } else {
                            ArrayList()
                        }
                    )
                // Null shows the loading view, empty shows the no-data text, and anything else
                // shows the rows.
                if (listData == null) {
                    tvDayOffNoData.visibility = View.GONE
                    tvViewMoreDayOff.visibility = View.GONE
                    viewLoadingDayOff.visibility = View.VISIBLE
                } else if (listData?.isEmpty() == true) {
                    viewLoadingDayOff.visibility = View.GONE
                    tvDayOffNoData.visibility = View.VISIBLE
                    tvViewMoreDayOff.visibility = View.GONE
                } else {
                    viewLoadingDayOff.visibility = View.GONE
                    tvDayOffNoData.visibility = View.GONE
                    // View more appears once there are three or more entries, so exactly three
                    // entries still shows the link.
                    if ((listData?.size ?: 0) < 3) {
                        tvViewMoreDayOff.visibility = View.GONE
                    } else {
                        tvViewMoreDayOff.visibility = View.VISIBLE
                    }
                }

            }
        } catch (e: Exception) {
            // Any exception while binding goes to handleException, and views already updated keep
            // their new state.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_tk_day_off, parent, false)
        return ViewHolder(view)

    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

}
