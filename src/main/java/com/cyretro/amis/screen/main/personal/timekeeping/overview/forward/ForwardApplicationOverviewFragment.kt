/*
 * Shows pending approval requests grouped by type, one row per type with its count, and opens the
 * matching screen when a row is tapped. initView calls initRcv and then getData, and that order
 * matters because getData clears and refills list and notifies adapter, and both are created in
 * initRcv. A tap writes 2 under a preference key for that type, then adds the target fragment to
 * flRoot with a no-op callback object. Setup errors go to MISACommon.handleException, while a
 * failed fetch is ignored.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.forward

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeObject
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.amis.services.ServiceRetrofit


class ForwardApplicationOverviewFragment : BaseFragment<BaseEmptyPresenter>() {

    var requireFace = false
    /**
     * The same instance is handed to ToMeAdapter, so getData changes it in place and then calls
     * notifyDataSetChanged instead of giving the adapter a new list.
     */
    lateinit var list: ArrayList<ToMeObject>
    lateinit var adapter: ToMeAdapter


    private fun initRcv() {
        try {
            list = arrayListOf()
            // The lambda receives the tapped row, and its typeApplication strings must match the
            // ones getData creates. Any other value matches no branch, so nothing happens.
            adapter = ToMeAdapter(list) {
                when (it.typeApplication) {
                    "MissionAllowance" -> {
                        // The value is written before addFragment runs, so it is already stored
                        // when the new fragment is created.
                        AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", 2)
                        navigator.addFragment(R.id.flRoot, RecommendedWorkFragment.newInstance(
                            RecommendedWorkEmptyCallback))
                    }
                    "UpdateTimekeeper" -> {
                        AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", 2)
                        navigator.addFragment(R.id.flRoot,
                            UpdateTimekeeperFragment.newInstance(
                                UpdateTimekeeperEmptyCallback))
                    }
                    "LateInEarlyOut" -> {
                        AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", 2)
                        navigator.addFragment(R.id.flRoot, RegisterLateInEarlyOutFragment.newInstance(
                            RegisterLateInEarlyOutEmptyCallback))
                    }
                    "Attendance" -> {
                        AppPreferences.setInt("ABSENT_TAB_POSITION", 2)
                        navigator.addFragment(R.id.flRoot, LeaveApplicationFragment.newInstance(
                            LeaveApplicationEmptyCallback))
                    }
                    "OverTime" -> {
                        AppPreferences.setInt("REGISTER_OT_TAB_POSITION", 2)
                        navigator.addFragment(R.id.flRoot, RegisterOvertimeFragment.newInstance(
                            RegisterOvertimeEmptyCallback))
                    }
                }

            }

            // requireView throws if the view does not exist yet, and the catch below handles that.
            // The RecyclerView is looked up twice.
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getData() {
        val baseModel = BaseModel()
        // The request is added to compositeDisposable. Callbacks update list and the view, so they
        // rely on initRcv having already run.
        baseModel.async(compositeDisposable, ServiceRetrofit.newInstance().getApprovalRequest(false,true),
            object : ICallbackResponse<OverApproval> {
                override fun onSuccess(response: OverApproval?) {
                    // A null response leaves the current rows and the no-data view as they are.
                    response?.let {
                        // Clearing first stops a repeated call from adding the same rows twice.
                        list.clear()
                        // Null and empty lists both add no row, so every row has a count of at
                        // least 1. For example, attendance of size 3 with all other lists empty
                        // gives a single row, Attendance with 3. Rows always follow this fixed
                        // order.
                        if (response.data?.attendance != null && response.data?.attendance?.isNotEmpty() == true) {
                            list.add(ToMeObject("Attendance",
                                response.data?.attendance?.size ?: 0))
                        }
                        if (response.data?.lateInEarlyOut != null && response.data?.lateInEarlyOut?.isNotEmpty() == true) {
                            list.add(ToMeObject("LateInEarlyOut",
                                response.data?.lateInEarlyOut?.size ?: 0))
                        }
                        if (response.data?.overTime != null && response.data?.overTime?.isNotEmpty() == true) {
                            list.add(ToMeObject("OverTime",
                                response.data?.overTime?.size ?: 0))
                        }
                        if (response.data?.missionAllowance != null && response.data?.missionAllowance?.isNotEmpty() == true) {
                            list.add(ToMeObject("MissionAllowance",
                                response.data?.missionAllowance?.size ?: 0))
                        }
                        if (response.data?.updateTimekeeper != null && response.data?.updateTimekeeper?.isNotEmpty() == true) {
                            list.add(ToMeObject("UpdateTimekeeper",
                                response.data?.updateTimekeeper?.size ?: 0))
                        }
                        adapter.notifyDataSetChanged()
                        // With no rows the no-data layout is shown. If all five lists are null or
                        // empty, itemCount is 0 and lnNoData becomes VISIBLE.
                        requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE

                    }
                }

                // On failure the earlier rows and no-data state stay unchanged, and the user sees
                // nothing.
                override fun onFail(error: String?) {
                }
            })
    }


    /**
     * Any exception thrown synchronously by either step is caught here. Callback errors that
     * happen later are not caught here.
     */
    override fun initView(view: View) {
        try {
            initRcv()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter() = BaseEmptyPresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.fragment_group_application_of_me
}
