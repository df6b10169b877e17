/*
 * Shows a paged list of forwarded timekeeping applications for one sub system, filtered by year
 * and approval status. initView resolves subSystem and the starting status, builds one binder per
 * item type, wires the filters and the RecyclerView, then calls getData(false). getData asks the
 * presenter for one page, and its callback converts the raw items to the sub system's entity, then
 * either replaces or extends listData and updates the empty view and the status label. pageIndex,
 * loadGeneration, canLoadMore and isProcessingLoadMore are shared between scroll-triggered paging
 * and filter-triggered reloads. A fresh load resets the page and bumps the generation, so late
 * results from an earlier query are dropped.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.ForwardApplicationOptionPopup
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder.AttendanceBinder
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder.ChangeShiftBinder
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder.LateInEarlyOutBinder
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder.MissionAllowanceBinder
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder.OvertimeBinder
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder.UpdateTimekeeperBinder
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import kotlinx.android.synthetic.main.fragment_forward_application.*
import java.util.Calendar

/**
 * The view side of ForwardApplicationPresenter. The presenter is created in getPresenter and
 * reached through mPresenter, and it reports results back through the callback passed in getData.
 */
class ForwardApplicationFragment :
    BaseFragment<ForwardApplicationPresenter>() {

    /**
     * The year sent with every request. It starts at the calendar year when the fragment is
     * constructed and changes only through the year popup.
     */
    var year = Calendar.getInstance().get(Calendar.YEAR)


    /**
     * Must be set before initView runs. newInstance assigns it directly and also puts it in the
     * arguments Bundle, from which initView restores it when the fragment is recreated.
     */
    lateinit var subSystem: EnumTimeKeepingType

    /**
     * Cleared when a page comes back empty or with fewer than 25 items, and set again by any later
     * non-empty response of 25 or more. While it is false, the scroll listener requests no further
     * pages.
     */
    var canLoadMore = true
    /**
     * Each binder is created in initView and registered with the adapter in initRcv, which
     * dereferences them with !!, so they must be assigned before initRcv runs.
     */
    var attendanceBinder: AttendanceBinder? = null
    var overtimeBinder: OvertimeBinder? = null
    var lateInEarlyOutBinder: LateInEarlyOutBinder? = null
    var updateTimekeeperBinder: UpdateTimekeeperBinder? = null
    var allowanceBinder: MissionAllowanceBinder? = null
    var changeShiftBinder: ChangeShiftBinder? = null

    /**
     * The status code sent with each request and shown in tvStatus. initView overwrites it before
     * the first load, either from preferences or with WAITING_APPROVE.
     */
    var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * The page number that every fresh (non load-more) request starts from.
     */
    private val startIndex = 1

    /**
     * The adapter's items are set to listData once in initRcv. getData then mutates listData in
     * place and announces the changes with notify calls, rather than assigning a new list.
     */
    var adapter = MultiTypeAdapter()
    /**
     * Set by the scroll listener once it starts a load-more, and cleared by whichever response
     * callback is accepted next. This stops repeated scroll events from requesting several pages
     * at once.
     */
    private var isProcessingLoadMore = false
    /**
     * The page most recently requested. A fresh load sets it back to startIndex, and each
     * load-more increments it before the request is sent.
     */
    private var pageIndex = 1
    /**
     * Incremented on every fresh load. Each request captures the value it had when it was sent,
     * and a response whose captured value no longer matches is ignored.
     */
    private var loadGeneration = 0
    var listData = arrayListOf<Any>()
    var isLoadMore = false

    companion object {
        /**
         * Stores subSystem in two places: on the instance for immediate use, and as a Serializable
         * under SUB_SYSTEM so that initView can restore it when the fragment is recreated without
         * this factory.
         */
        fun newInstance(subSystem: EnumTimeKeepingType): ForwardApplicationFragment {
            val args = Bundle()
            val fragment = ForwardApplicationFragment()
            args.putSerializable("SUB_SYSTEM", subSystem)
            fragment.arguments = args
            fragment.subSystem = subSystem
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_forward_application

    /**
     * Builds the whole screen in order: subSystem, then status, then the empty-state text, then
     * the binders, then the filters and list, and finally the first load. Any exception is passed
     * to MISACommon.handleException, which skips every step after the one that threw.
     */
    override fun initView(view: View) {
        try {
            // subSystem is assigned from the arguments only when it is still uninitialized. If the
            // bundle holds no EnumTimeKeepingType, it stays unset and the when below throws.
            if (!::subSystem.isInitialized) {
                (arguments?.getSerializable("SUB_SYSTEM") as? EnumTimeKeepingType)?.let { subSystem = it }
            }
            // When MISACommon.isMisa() is true, the last status chosen for this sub system is read
            // from preferences, defaulting to 1. UPDATE_TIME_KEEPER and CHANGE_SHIFT share one
            // key, so a choice made in either one becomes the start value for both.
            // LEAVE_APPLICATION and any other type use the attendance key.
            status = if (MISACommon.isMisa()) {
                AppPreferences.getInt(
                    when (subSystem) {
                        EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                            "FORWARD_OVERTIME_DEFAULT_STATUS"
                        }
                        EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                            "FORWARD_LATEINEARLYOUT_DEFAULT_STATUS"
                        }
                        EnumTimeKeepingType.UPDATE_TIME_KEEPER, EnumTimeKeepingType.CHANGE_SHIFT -> {
                            "FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS"
                        }
                        EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                            "FORWARD_ALLOWANCE_DEFAULT_STATUS"
                        }
                        else -> {
                            "FORWARD_ATTENDANCE_DEFAULT_STATUS"
                        }
                    }, 1)
            } else {
                // Outside that branch, the screen always starts on waiting-for-approval, and
                // nothing is read from preferences.
                ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            // The empty-state text depends on the sub system. MISSION_ALLOWANCE uses
            // no_recommended_work, which matches the RecommendedWorkEntity items it loads.
            tvNoData.text = when (subSystem) {
                EnumTimeKeepingType.LEAVE_APPLICATION -> {
                    getString(R.string.no_leave)
                }
                EnumTimeKeepingType.UPDATE_TIME_KEEPER -> {
                    getString(R.string.no_update_time_keeper)
                }
                EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                    getString(R.string.late_in_early_out_no_data)
                }
                EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                    getString(R.string.no_data_register_over_time)
                }
                EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                    getString(R.string.no_recommended_work)
                }
                EnumTimeKeepingType.CHANGE_SHIFT -> {
                    getString(R.string.no_data_change_shift)
                }
                else -> {
                    getString(R.string.no_data)
                }
            }
            // The first lambda opens ForwardApplicationOptionPopup below the tapped view for that
            // item and dims the screen behind it. The second opens the leave detail screen
            // read-only.
            attendanceBinder = AttendanceBinder({ v, item ->
                val popup = ForwardApplicationOptionPopup(mActivity)
                popup.applicationObject = item
                popup.showAsDropDown(v, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(popup)
            }, { attendance ->
                navigator.addFragment(
                    R.id.fw, AddEditAbsentFragment.newInstance(
                        null,
                        EntityState.VIEW_AND_DO_NOTHING,
                        LeaveApplicationEntity(
                            attendance.employeeID,
                            attendance.employeeName,
                            jobPositionName = attendance.jobPositionName,
                            organizationUnitName = attendance.organizationUnitName,
                            approvalName = attendance.approvalName,
                            requestDate = attendance.requestDate,
                            attendanceTypeName = attendance.attendanceTypeName,
                            fromDate = DateTimeUtil.convertStringToDate(
                                    attendance.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                            toDate = DateTimeUtil.convertStringToDate(
                                    attendance.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                            leaveDay = attendance.leaveDay,
                            reason = attendance.reason,
                            Status = attendance.status,
                            attendance = attendance,
                        ), {}
                    )
                )
            })
            // Each of the following binders opens its detail fragment in the VIEW_AND_DO_NOTHING
            // state with an empty consumer. The container id passed to addFragment differs from
            // screen to screen: frRoot here, and flRoot for the later ones.
            overtimeBinder = OvertimeBinder { overtime ->
                navigator.addFragment(
                    R.id.frRoot, AddEditOvertime.newInstance(
                        null,
                        EntityState.VIEW_AND_DO_NOTHING,
                        overtime, {}
                    )
                )
            }
            lateInEarlyOutBinder = LateInEarlyOutBinder { lateInEarlyOut ->
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditLateInEarlyOutFragment.newInstance(
                        null,
                        EntityState.VIEW_AND_DO_NOTHING,
                        lateInEarlyOut, consumer = {}
                    )
                )
            }
            // The two branches differ only in the first argument passed to
            // AddUpdateTimeKeeperFragment.newInstance: null when isMisa() is true, and true
            // otherwise.
            updateTimekeeperBinder = UpdateTimekeeperBinder { updateTimekeeper ->
                if (MISACommon.isMisa()) {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddUpdateTimeKeeperFragment.newInstance(
                            null,
                            EntityState.VIEW_AND_DO_NOTHING,
                            updateTimekeeper,
                            consumer = {}
                        )
                    )
                } else {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddUpdateTimeKeeperFragment.newInstance(
                            true,
                            EntityState.VIEW_AND_DO_NOTHING,
                            updateTimekeeper,
                            consumer = {}
                        )
                    )
                }
            }
            allowanceBinder = MissionAllowanceBinder { recommendedWork ->
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditRecommendedWorkFragment.newInstance(
                        EntityState.VIEW_AND_DO_NOTHING,
                        recommendedWork, null, {}
                    )
                )
            }
            // Unlike the other binders, this one passes IDs (the employee and changeShiftID)
            // instead of the row object, together with true and two nulls.
            changeShiftBinder = ChangeShiftBinder { changeShift ->
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditChangeShiftFragment.newInstance(
                        changeShift.employeeID,
                        EntityState.VIEW_AND_DO_NOTHING,
                        changeShift.changeShiftID,
                        true,
                        null,
                        null
                    )
                )
            }
            // Only the attendance binder gets filterAll here. getData sets filterAll again on the
            // binder of the current sub system each time a page arrives.
            attendanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
            tvYear.text = year.toString()
            initYearFilter()
            initStatusFilter()
            initRcv()
            // The refresh spinner is hidden at once, and a fresh load of page 1 is started.
            swipeRefreshLayout.setOnRefreshListener {
                swipeRefreshLayout.isRefreshing = false
                getData(false)
            }
            // First load, using the year and status resolved above.
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Registers every binder, so that each type of entity getData can produce has a row layout,
     * then attaches listData, a vertical layout manager and the paging scroll listener.
     */
    private fun initRcv() {
        try {
            adapter.register(attendanceBinder!!)
            adapter.register(overtimeBinder!!)
            adapter.register(lateInEarlyOutBinder!!)
            adapter.register(updateTimekeeperBinder!!)
            adapter.register(allowanceBinder!!)
            adapter.register(changeShiftBinder!!)
            adapter.items = listData
            val layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvData.layoutManager =
                layoutManager
            rvData.adapter = adapter
            // Load-more triggers when the last visible position is within 25 of the item count.
            // For example, with 50 items, position 24 gives 50 <= 49, which is false, while
            // position 25 gives 50 <= 50, which is true.
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Load-more is only attempted when the network check passes. The check runs
                    // only when a next page is needed.
                    if (!isProcessingLoadMore && canLoadMore) {
                        val totalItemCount = layoutManager.itemCount
                        val visibleThreshold = 25
                        val lastVisibleItem =
                            layoutManager.findLastVisibleItemPosition()
                        if (totalItemCount <= lastVisibleItem + visibleThreshold && MISACommon.checkNetworkWithToast(mActivity)) {
                            getData(true)
                            // The guard flag is set only after getData(true) returns, and getData
                            // has already incremented pageIndex.
                            isProcessingLoadMore = true
                        }
                    }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Shows the current status title and wires a popup whose selection changes the status, saves
     * it when isMisa() is true, and reloads from page 1.
     */
    private fun initStatusFilter() {
        try {
                tvStatus.text = getString(ELeaveApplicationStatus.enumOf(status).title)
                tvStatus.setOnClickListener {
                    val popup = FilterPopupLeft(mActivity)
                    popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                    popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                        override fun onClickItem(entity: ObjectPopup) {
                            // Choosing the status already in use does nothing. A null code is
                            // always accepted and falls back to WAITING_APPROVE.
                            if (entity.code == null || status != entity.code) {
                                status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                                tvStatus.text = entity.display
                                if (MISACommon.isMisa()) {
                                        // Uses the same key mapping as initView, so the choice
                                        // saved here is the start value the next time initView
                                        // runs for this sub system.
                                        AppPreferences.setInt(
                                            when (subSystem) {
                                                EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                                                    "FORWARD_OVERTIME_DEFAULT_STATUS"
                                                }
                                                EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                                                    "FORWARD_LATEINEARLYOUT_DEFAULT_STATUS"
                                                }
                                                EnumTimeKeepingType.UPDATE_TIME_KEEPER, EnumTimeKeepingType.CHANGE_SHIFT -> {
                                                    "FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS"
                                                }
                                                EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                                                    "FORWARD_ALLOWANCE_DEFAULT_STATUS"
                                                }
                                                else -> {
                                                    "FORWARD_ATTENDANCE_DEFAULT_STATUS"
                                                }
                                        }, status)
                                }
                                getData(false)
                            }

                        }

                    }
                    // The popup offers waiting, approved and rejected. ALL is inserted at the
                    // front only when isMisa() is true, so that is the only case in which the
                    // popup lets the user pick all statuses.
                    val listObj = arrayListOf<ObjectPopup>(
                        ObjectPopup(code = ELeaveApplicationStatus.WAITING_APPROVE.code, display = context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)),
                        ObjectPopup(code = ELeaveApplicationStatus.APPROVED.code, display = context?.getString(ELeaveApplicationStatus.APPROVED.title)),
                        ObjectPopup(code = ELeaveApplicationStatus.REJECTED.code, display = context?.getString(ELeaveApplicationStatus.REJECTED.title))
                    )
                    if (MISACommon.isMisa()) {
                        listObj.add(0, ObjectPopup(code = ELeaveApplicationStatus.ALL.code, display = context?.getString(ELeaveApplicationStatus.ALL.title)))
                    }
                    popup.data = listObj
                    popup.showAsDropDown(
                        tvStatus,
                        0,
                        resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(popup)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Shows a popup with the previous, current and next calendar year. For example, in 2025 the
     * choices are 2024, 2025 and 2026. Picking a different year reloads from page 1.
     */
    private fun initYearFilter() {
        try {
            tvYear.setOnClickListener {
                val popup = FilterOptionPopup(mActivity)
                popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // A null code resets year to the current calendar year, while the label
                        // shows the entry's display text.
                        if (entity.code == null || year != entity.code) {
                            year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR)
                            tvYear.text = entity.display
                            getData(false)
                        }
                    }

                }
                // The three choices are built from the current date each time the popup opens, not
                // from the selected year, so a year picked earlier can fall outside the list.
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                popup.setData(arrayListOf(ObjectPopup(code = (currentYear - 1), display = (currentYear - 1).toString()),
                    ObjectPopup(code = currentYear, display = currentYear.toString()),
                    ObjectPopup(code = currentYear + 1, display = (currentYear + 1).toString())), true)
                popup.showAsDropDown(
                    tvYear,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getPresenter(): ForwardApplicationPresenter {
        // The presenter receives this view and the base fragment's compositeDisposable.
        return ForwardApplicationPresenter(this, compositeDisposable)
    }

    /**
     * With isLoadMore false, it resets to page 1 and starts a new generation. With isLoadMore
     * true, it moves to the next page. For example, after pages 1 and 2, a status change sends
     * page 1 with generation n+1, and a page 3 response still in flight from generation n is then
     * ignored.
     */
    fun getData(isLoadMore: Boolean) {
        try {
                if (isLoadMore.not()) {
                    pageIndex = startIndex
                    loadGeneration++
                } else {
                    pageIndex++
                }
                val requestedPage = pageIndex
                val requestGeneration = loadGeneration
                mPresenter.getForwardApplication(
                    subSystem.subSystemCode,
                    requestedPage,
                    year,
                    status
                ) { list, total ->
                            if (requestGeneration != loadGeneration) return@getForwardApplication
                            // Any accepted response clears the guard, including an empty one and
                            // one from a fresh load.
                            isProcessingLoadMore = false
                            // An empty or null page ends paging. Only when it is the first page is
                            // the list cleared and the empty view shown. An empty later page
                            // leaves the loaded rows as they are.
                            if (list.isNullOrEmpty()) {
                                canLoadMore = false
                                if (requestedPage == 1) {
                                    lnNoData.visibility = View.VISIBLE
                                    listData.clear()
                                    adapter.notifyDataSetChanged()
                                }
                            } else {
                                // Items arrive as generic maps and are converted to the entity of the current sub system
                                val listObject = when (subSystem) {
                                    EnumTimeKeepingType.LEAVE_APPLICATION -> {
                                        list.map { Gson().fromJson(Gson().toJson(it), Attendance::class.java) }
                                    }
                                    EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                                        list.map { Gson().fromJson(Gson().toJson(it), OverTime::class.java) }
                                    }
                                    EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                                        list.map { Gson().fromJson(Gson().toJson(it), LateInEarlyOut::class.java) }
                                    }
                                    EnumTimeKeepingType.UPDATE_TIME_KEEPER -> {
                                        list.map { Gson().fromJson(Gson().toJson(it), UpdateTimekeeper::class.java) }
                                    }
                                    EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                                        list.map { Gson().fromJson(Gson().toJson(it), RecommendedWorkEntity::class.java) }
                                    }
                                    EnumTimeKeepingType.CHANGE_SHIFT -> {
                                        list.map { Gson().fromJson(Gson().toJson(it), ChangeShiftAppEmployeeModel::class.java) }
                                    }
                                    else -> {
                                        arrayListOf<Any>()
                                    }
                                }
                                lnNoData.visibility = View.GONE
                                // Page 1 replaces the whole list and redraws every row, so rows
                                // from an earlier filter or year do not remain.
                                if (requestedPage == 1) {
                                    listData.clear()
                                    listData.addAll(listObject)
                                    // filterAll tells the current sub system's binder whether the
                                    // list holds all statuses. It is set before the notify call,
                                    // so rows bound by that call see the current value.
                                    when (subSystem) {
                                        EnumTimeKeepingType.LEAVE_APPLICATION -> {
                                            attendanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                                            overtimeBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                                            lateInEarlyOutBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.UPDATE_TIME_KEEPER -> {
                                            updateTimekeeperBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                                            allowanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.CHANGE_SHIFT -> {
                                            changeShiftBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        else -> {
                                        }
                                    }
                                    adapter.notifyDataSetChanged()
                                } else {
                                    // Later pages are appended. Only the binder of the current sub
                                    // system gets its filterAll flag set before the insert is
                                    // announced.
                                    listData.addAll(listObject)
                                    when (subSystem) {
                                        EnumTimeKeepingType.LEAVE_APPLICATION -> {
                                            attendanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                                            overtimeBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                                            lateInEarlyOutBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.UPDATE_TIME_KEEPER -> {
                                            updateTimekeeperBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                                            allowanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        EnumTimeKeepingType.CHANGE_SHIFT -> {
                                            changeShiftBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                                        }
                                        else -> {
                                        }
                                    }
                                    // The insert starts at the old end of the list. For example,
                                    // adding 25 items to 25 gives itemCount 50 and a start of 25.
                                    adapter.notifyItemRangeInserted(
                                        adapter.itemCount - listObject.size,
                                        listObject.size
                                    )
                                }
                                // A page of 25 or more items is taken to mean more may follow. For
                                // example, 25 gives true and 12 gives false.
                                canLoadMore =
                                    listObject.size >= 25
                            }
                            // The label runs for every accepted response, empty ones included. A
                            // null or non-positive total is shown as 0, so tvStatus reads, for
                            // example, "<status title> (0)".
                            tvStatus.text = "%s (%s)".format(
                                getString(
                                    ELeaveApplicationStatus.enumOf(
                                        status
                                    ).title
                                ),
                                (if ((total ?: 0) <= 0) 0 else total)
                            )
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the shimmer placeholder and starts its animation.
     */
    override fun showShimer() {
        shimmer.visibility = View.VISIBLE
        shimmer.startShimmer()
    }

    /**
     * Hides the placeholder. The animation is not stopped explicitly here.
     */
    override fun hideShimer() {
        shimmer.visibility = View.GONE
    }
}
