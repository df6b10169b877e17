/*
 * Shows a list of request types with their pending counts and opens the matching screen when a row
 * is tapped. initView builds the RecyclerView and its ToMeAdapter around a shared list, then
 * getData fills that list from AMISApplication.listTimeKeepingCountRequest, so the two must run in
 * that order. The tapped row's typeApplication picks which fragment is added to R.id.flRoot and
 * which preference key is set to 1 first. getData also sums all the pending counts and broadcasts
 * the total through EventBus.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.NumberApproveEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

import kotlinx.android.synthetic.main.fragment_group_application_of_me.*

import org.greenrobot.eventbus.EventBus

class ToMeFragment : BaseFragment<ToMePresenter>() {
    /**
     * Passed through unchanged to TimeKeepingOnAppFragment; it starts false and no code in this
     * file changes it.
     */
    var requireFace = false
    lateinit var adapter: ToMeAdapter
    /**
     * The list handed to the adapter; getData changes it in place and then calls
     * notifyDataSetChanged rather than building a new list.
     */
    lateinit var list: ArrayList<ToMeObject>
    /**
     * Builds the presenter with this view and the base fragment's compositeDisposable.
     */
    override fun getPresenter(): ToMePresenter {
        return ToMePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_application_of_me
    }

    /**
     * initRcv must run first: getData touches the lateinit list and adapter, and reading them
     * before assignment throws, which the catch would hand to MISACommon.handleException.
     */
    override fun initView(view: View) {
        try {
            initRcv()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            list = ArrayList()
            // The click lambda receives the tapped ToMeObject; a typeApplication that matches none
            // of the branches below does nothing.
            adapter = ToMeAdapter(list) {
                when (it.typeApplication) {
                    "UpdateTimekeeper" -> {
                        // Every branch stores 1 under its screen-specific preference key before
                        // adding that screen's fragment onto R.id.flRoot with a fixed callback
                        // object.
                        AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", 1)
                        navigator.addFragment(
                            R.id.flRoot,
                            UpdateTimekeeperFragment.newInstance(UpdateTimekeeperCallback)
                        )
                    }
                    "ChangeShift" -> {
                        AppPreferences.setInt("CHANGE_SHIFT_TAB_POSITION", 1)
                        navigator.addFragment(
                            R.id.flRoot,
                            ChangeShiftFragment.newInstance(ChangeShiftCallback)
                        )
                    }
                    "Attendance" -> {
                        AppPreferences.setInt("ABSENT_TAB_POSITION", 1)
                        navigator.addFragment(
                            R.id.flRoot,
                            LeaveApplicationFragment.newInstance(LeaveApplicationCallback)
                        )
                    }
                    "LateInEarlyOut" -> {
                        AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", 1)
                        navigator.addFragment(
                            R.id.flRoot,
                            RegisterLateInEarlyOutFragment.newInstance(LateInEarlyOutCallback)
                        )
                    }
                    "MissionAllowance" -> {
                        AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", 1)
                        navigator.addFragment(
                            R.id.flRoot,
                            RecommendedWorkFragment.newInstance(RecommendedWorkCallback)
                        )
                    }
                    "OverTime" -> {
                        AppPreferences.setInt("REGISTER_OT_TAB_POSITION", 1)
                        navigator.addFragment(
                            R.id.flRoot,
                            RegisterOvertimeFragment.newInstance(OvertimeCallback)
                        )
                    }
                    "TimeKeepingRemote" -> {
                        // Only this branch also stores 1 under TOME_FILTER_STATUS, and only this
                        // branch passes the row's count and requireFace to the new fragment.
                        AppPreferences.setInt("TIMEKEEPING_ON_APP_TAB_POSITION", 1)
                        AppPreferences.setInt("TOME_FILTER_STATUS",1)
                        navigator.addFragment(
                            R.id.flRoot,
                            TimeKeepingOnAppFragment.newInstance(it.count, requireFace, TimeKeepingOnAppCallback)
                        )
                    }
                }
            }
            // Vertical, non-reversed layout, so rows appear in the order getData added them.
            rvData.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Rebuilds the rows from the cached per-type counts; it can be called again after initView,
     * because it clears the list before refilling it.
     */
    fun getData() {
        try {
            val listTimeKeepingCountRequest = AMISApplication.listTimeKeepingCountRequest
            // With a null or empty source nothing is cleared or notified, so rows from any earlier
            // call remain.
            if (listTimeKeepingCountRequest != null && listTimeKeepingCountRequest.isNotEmpty()
            ) {
                // Sums every entry's count, including keys that get no row below; a null count
                // adds 0. Example: key 1 with 3, key 2 with null and key 4 with 2 gives 5.
                var totalRequest = 0
                listTimeKeepingCountRequest.forEach {
                    totalRequest += it.waitApprovedRequest ?: 0
                }
                // Handler() binds to the calling thread's looper; the event carrying the total is
                // posted one second later, not at once.
                Handler().postDelayed({
                    EventBus.getDefault().post(NumberApproveEvent(false, totalRequest))
                }, 1000)
                // The list is cleared only here, after the source is known to have entries.
                list.clear()
                // keyRequest identifies the request type of each pending-approval counter
                listTimeKeepingCountRequest?.firstOrNull { it.keyRequest == 1 }
                    ?.let {
                        // firstOrNull uses only the first entry with a given key; rows with a null
                        // or zero count are skipped, so the earlier example yields Attendance 3
                        // and OverTime 2.
                        if ((it.waitApprovedRequest ?: 0) > 0) {
                            list.add(
                                ToMeObject(
                                    "Attendance",
                                    it.waitApprovedRequest ?: 0
                                )
                            )
                        }
                    }
                listTimeKeepingCountRequest?.firstOrNull { it.keyRequest == 2 }
                    ?.let {
                        if ((it.waitApprovedRequest ?: 0) > 0) {
                            list.add(
                                ToMeObject(
                                    "LateInEarlyOut",
                                    it.waitApprovedRequest ?: 0,
                                )
                            )
                        }
                    }
                // Key 4 is checked before key 3, so OverTime comes before MissionAllowance; row
                // order follows this code order, not key order.
                listTimeKeepingCountRequest?.firstOrNull { it.keyRequest == 4 }
                    ?.let {
                        if ((it.waitApprovedRequest ?: 0) > 0) {
                            list.add(
                                ToMeObject(
                                    "OverTime",
                                    it.waitApprovedRequest ?: 0,
                                )
                            )
                        }
                    }
                listTimeKeepingCountRequest?.firstOrNull { it.keyRequest == 3 }
                    ?.let {
                        if ((it.waitApprovedRequest ?: 0) > 0) {
                            list.add(
                                ToMeObject(
                                    "MissionAllowance",
                                    it.waitApprovedRequest ?: 0,
                                )
                            )
                        }
                    }
                listTimeKeepingCountRequest?.firstOrNull { it.keyRequest == 5 }
                    ?.let {
                        if ((it.waitApprovedRequest ?: 0) > 0) {
                            list.add(
                                ToMeObject(
                                    "UpdateTimekeeper",
                                    it.waitApprovedRequest ?: 0,
                                )
                            )
                        }
                    }

                listTimeKeepingCountRequest?.firstOrNull { it.keyRequest == 6 }
                    ?.let {
                        if ((it.waitApprovedRequest ?: 0) > 0) {
                            list.add(
                                ToMeObject(
                                    "ChangeShift",
                                    it.waitApprovedRequest ?: 0,
                                )
                            )
                        }
                    }
                listTimeKeepingCountRequest?.firstOrNull { it.keyRequest == 7 }
                    ?.let {
                        if ((it.waitApprovedRequest ?: 0) > 0) {
                            list.add(
                                ToMeObject(
                                    "TimeKeepingRemote",
                                    it.waitApprovedRequest ?: 0,
                                )
                            )
                        }
                    }
                // One full refresh after all rows are added.
                adapter.notifyDataSetChanged()
            }
            // This runs even when the source was empty, so the placeholder shows whenever the
            // adapter reports zero items, including a first load with no data.
            lnNoData.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
