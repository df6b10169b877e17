/*
 * Shows one week of an employee's shift plan in a list and moves a week at a time with the
 * previous and next buttons. initView reads the change-shift setting from preferences, sets the
 * week bounds, wires the buttons, then calls setTimeRangeHeader, initRcv and getData in that
 * order, because the header reads lastDayOfWeek and the binders must be registered before items
 * are bound. getData shows shimmer rows, asks the presenter whether shift data is available, and
 * then loads the range. After a one-second delay it rebuilds the list as a day label followed by
 * that day's shifts or a no-data row. The loaded plans are kept in mShiftPlan so a change-shift
 * click can look up the day of its shift.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.shiftplan

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ShiftPlan
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.binder.DayOfWeekBinder
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.binder.NoDataBinder
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.binder.ShiftBinder
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.binder.ShimmerBinder
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.obj.NoDataObject
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.obj.ShimmerObject
import java.util.ArrayList
import java.util.Calendar

class EmployeeShiftPlanFragment : BaseFragment<ShiftPlanPresenter>() {

    /**
     * Holds String day labels, WorkingShift, NoDataObject and ShimmerObject entries; each of these
     * types needs a binder registered in initRcv.
     */
    val items = arrayListOf<Any>()
    val adapter = MultiTypeAdapter(items)

    /**
     * A mutable Calendar that the navigation buttons shift in place by ±7 days; getData copies it
     * for each day instead of changing it.
     */
    val startDayOfWeek = DateTimeUtil.getFirstDayOfWeek()
    lateinit var lastDayOfWeek: Calendar


    /**
     * Replaced on every load; findShiftPlanDayOfWorkingShift searches it, so it must match the
     * shifts now in items.
     */
    var mShiftPlan: ArrayList<ShiftPlan>? = arrayListOf()
    /**
     * Stays null when isMisa() is true, which leaves change-shift disabled in initRcv.
     */
    var mTimeSheetConfigList: ArrayList<TimeSheetConfig>? = null

    companion object {
        fun newInstance(): EmployeeShiftPlanFragment {
            val args = Bundle()
            val fragment = EmployeeShiftPlanFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_employee_shift_plan

    override fun getPresenter(): ShiftPlanPresenter {
        return ShiftPlanPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            if (!MISACommon.isMisa()) {
                // A missing preference becomes "" before it is parsed.
                val configStr = AppPreferences.getString("TIMESHEET_CONFIG", "") ?: ""
                val type = object : TypeToken<ArrayList<TimeSheetConfig>>() {}.type
                this.mTimeSheetConfigList = MISACommon.convertJsonToList(configStr, type)
            }
            // A separate Calendar set 7 days after the week start; both are moved together so the
            // gap stays 7 days.
            lastDayOfWeek = DateTimeUtil.getFirstDayOfWeek().apply {
                add(Calendar.DATE, 7)
            }


            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            // getData disables both navigation buttons until the delayed rebuild finishes, so the
            // range cannot change again mid-load.
            requireView().findViewById<LinearLayout>(R.id.llPrevious).setOnClickListener {
                MISACommon.disableView(it)
                startDayOfWeek.add(Calendar.DATE, -7)
                lastDayOfWeek.add(Calendar.DATE, -7)
                setTimeRangeHeader()
                getData()
            }

            requireView().findViewById<LinearLayout>(R.id.llNext).setOnClickListener {
                MISACommon.disableView(it)
                startDayOfWeek.add(Calendar.DATE, 7)
                lastDayOfWeek.add(Calendar.DATE, 7)
                setTimeRangeHeader()
                getData()
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
                // The pull spinner is hidden at once because the shimmer rows added by getData
                // show the loading state.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                getData()
            }

            setTimeRangeHeader()
            initRcv()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        adapter.register(String::class.java, DayOfWeekBinder())
        adapter.register(NoDataObject::class.java, NoDataBinder())
        // True only when a ChangeShift config entry exists with the exact value "true"; a null
        // list or a missing entry gives false. It is read once, when the binders are registered.
        var isEnableChangeShift =
            if (mTimeSheetConfigList?.firstOrNull { it.configKey == ApplicationEnum.ChangeShift.getValue() }?.configValue == "true") true else false
        // A change-shift click opens the add/edit screen with the shift and its plan day, looked
        // up in mShiftPlan.
        adapter.register(
            WorkingShift::class.java,
            ShiftBinder(
                isEnableChangeShift = isEnableChangeShift,
                clickChangeShift = { workingShift ->
                    navigator.addFragment(
                        R.id.frameLayout,
                        AddEditChangeShiftFragment.newInstance(
                            workingShift,
                            findShiftPlanDayOfWorkingShift(workingShift)
                        )
                    )
                })
        )
        adapter.register(ShimmerObject::class.java, ShimmerBinder())
        requireView().findViewById<RecyclerView>(R.id.rvData)
            .layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

    }

    private fun getData() {
        try {
            requireView().findViewById<LinearLayout>(R.id.llPrevious).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.llNext).isEnabled = false
            // Seven shimmer placeholders, one for each day, are shown while the requests run.
            items.clear()
            (0..6).forEach { _ -> items.add(ShimmerObject()) }
            adapter.notifyDataSetChanged()
            // If the callback gives true, the data panel is shown and the range is loaded; false
            // or null shows the no-data panel instead.
            mPresenter.getSetting {
                if (it == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnData).visibility = View.VISIBLE
                    mPresenter.getData(startDayOfWeek, lastDayOfWeek) { data ->
                        this.mShiftPlan = data
                        // The rebuild runs 1000 ms after the data arrives, on the looper of the
                        // thread that creates this Handler.
                        Handler().postDelayed({
                            items.clear()
                            // With null or empty data every day gets its label and a NoDataObject,
                            // so the list has 14 entries.
                            if (data.isNullOrEmpty()) {
                                (0..6).forEach { i ->
                                    val startDate =
                                        Calendar.getInstance().apply { time = startDayOfWeek.time }
                                    startDate.add(Calendar.DATE, i)
                                    val dateOfWeekInfo =
                                        DateTimeUtil.convertDateToString(startDate.time, "EEEE, dd/MM")
                                            ?: ""

                                    items.add(dateOfWeekInfo)
                                    items.add(NoDataObject())
                                }
                            } else {
                                (0..6).forEach { i ->
                                    val startDate =
                                        Calendar.getInstance().apply { time = startDayOfWeek.time }
                                    startDate.add(Calendar.DATE, i)
                                    val dateOfWeekInfo =
                                        DateTimeUtil.convertDateToString(startDate.time, "EEEE, dd/MM")
                                            ?: ""
                                    items.add(dateOfWeekInfo)
                                    val shiftPlan = try {
                                        // Each plan day is converted to dd/MM/yyyy and compared
                                        // with this day's date string; only the first matching
                                        // plan is used. A conversion error is logged and treated
                                        // as no plan.
                                        data.firstOrNull { shift ->
                                            DateTimeUtil.convertDateTime(
                                                shift.shiftPlanDay ?: "",
                                                "dd/MM/yyyy"
                                            ) == DateTimeUtil.convertDateToString(startDate.time, "dd/MM/yyyy")
                                        }
                                    } catch (e: Exception) {
                                        MISACommon.handleException(e)
                                        null
                                    }

                                    // A matching plan whose workingShift is null or empty falls
                                    // through to a single NoDataObject.
                                    if (shiftPlan != null && shiftPlan.workingShift != null && shiftPlan.workingShift!!.isNotEmpty()) {
                                        shiftPlan.workingShift!!.forEach {
                                            items.add(it)
                                        }
                                    } else {
                                        items.add(NoDataObject())
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged()
                            // The fragment's view can be gone by the time the delay ends, so the
                            // buttons are re-enabled only while it still exists.
                            if (view != null) {
                                requireView().findViewById<LinearLayout>(R.id.llPrevious).isEnabled = true
                                requireView().findViewById<LinearLayout>(R.id.llNext).isEnabled = true
                            }
                        }, 1000)
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnData).visibility = View.GONE
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setTimeRangeHeader() {
        try {
            // Produces "start - end" in dd/MM/yyyy, where the end is 7 days after the start.
            requireView().findViewById<TextView>(R.id.tvTimeRange).text = String.format(
                "%s - %s",
                DateTimeUtil.convertDateToString(startDayOfWeek.time, "dd/MM/yyyy"),
                DateTimeUtil.convertDateToString(lastDayOfWeek.time, "dd/MM/yyyy"),
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Finds the day of the plan holding this exact shift instance; "" when none matches
    private fun findShiftPlanDayOfWorkingShift(workingShift: WorkingShift): String {
        try {
            // first() throws when no plan holds the shift; the exception is logged and "" is
            // returned, and a null mShiftPlan also ends in "".
            val dayOfWorkingShift = this.mShiftPlan?.first { workingShift.let { one ->
                it.workingShift?.any { two -> two === one } == true
            } }?.shiftPlanDay
            if (dayOfWorkingShift != null) {
                return dayOfWorkingShift
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return ""
    }

}
