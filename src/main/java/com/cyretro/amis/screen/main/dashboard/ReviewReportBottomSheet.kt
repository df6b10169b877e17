/*
 * Shows a preview of one dashboard report in a bottom sheet and lets the user toggle whether that
 * report is displayed. It finds the ReportFragmentCustomer in the same fragment manager and
 * borrows its item binders, cached report settings and mPresenter. It registers those binders in
 * its own MultiTypeAdapter, then fills items with the one or two entries that match
 * reportWithSetting.eReport. getData then starts a presenter request for each entry that needs
 * fresh data, and each callback writes the result into a binder or item and redraws that row.
 * EventBus subscriptions are active between onCreate and onDestroy, and they reload the accountant
 * and initiative rows when their settings change.
 */
package com.cyretro.amis.screen.main.dashboard

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportAnalysisLeaveTypeParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLeaveByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportAnalysisLeaveType
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLeaveByDepartment
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.amis.screen.main.dashboard.accountant.chart.ItemAccountant
import com.cyretro.amis.screen.main.dashboard.accountant.setting.ItemAccountantSetting
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.CacheAttendanceByTime
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.cyretro.amis.screen.main.dashboard.humanresource.CacheHrContractAnalysis
import com.cyretro.amis.screen.main.dashboard.humanresource.ItemHumanReportSetting
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiativeChangeEvent
import com.cyretro.amis.screen.main.dashboard.initiative.model.InitiativeChart
import com.cyretro.amis.screen.main.dashboard.initiative.model.InitiativeSetting
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.amis.screen.main.dashboard.revenue.ItemRevenueReportSetting

import kotlinx.android.synthetic.main.bottom_sheet_preview_report.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The preview list holds at most two rows, so each row is found by its class with any, first or
 * indexOfFirst rather than by a stored index.
 */
class ReviewReportBottomSheet : BaseBottomSheetDialogFragment(){
    /**
     * Assigned only by newInstance, never restored from arguments. If initView runs before it is
     * set, the access throws and initView's catch handles it, leaving the sheet unstyled and
     * empty.
     */
    lateinit var reportWithSetting: ReportWithSetting
    /**
     * Set in initView from the fragment manager. Every binder, cache object and presenter call in
     * this sheet goes through it, and each use is null-safe except the !! reads.
     */
    var reportFragment: ReportFragmentCustomer? = null
    /**
     * Replaced with a fresh instance on every initView, so binder registrations from an earlier
     * call are dropped.
     */
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Row models in display order. The async callbacks look their row up again here when they run,
     * instead of keeping an index captured before the request.
     */
    var items: ArrayList<Any> = ArrayList()

    /**
     * Called only from the toggle click, after isDisplay has been flipped and before the sheet
     * dismisses itself. The owner can then re-read the new value.
     */
    var checkChange: (() -> Unit)? = null

    companion object {
        /**
         * The Bundle stays empty; both values are plain field assignments on the new instance.
         */
        fun newInstance(reportWithSetting: ReportWithSetting, checkChange: (() -> Unit)): ReviewReportBottomSheet {
            val args = Bundle()
            val fragment = ReviewReportBottomSheet()
            fragment.arguments = args
            fragment.reportWithSetting = reportWithSetting
            fragment.checkChange = checkChange
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(rootView: View) {
        try {
            // The button offers the opposite of the current state. A displayed report shows the
            // red hide option, and a hidden report shows the blue show option.
            if (reportWithSetting.isDisplay) {
                rootView.tv.text = getString(R.string.hide_from_report)
                rootView.tv.setTextColor(Color.parseColor("#d50000"))
                rootView.rl.setBackgroundResource(R.drawable.bg_red_border_radius)
                rootView.ic.setImageResource(R.drawable.ic_hide)
            } else {
                rootView.tv.text = getString(R.string.show_on_report)
                rootView.tv.setTextColor(Color.parseColor("#007aff"))
                rootView.rl.setBackgroundResource(R.drawable.bg_blue_border_radius2)
                rootView.ic.setImageResource(R.drawable.ic_show)
            }
            // The flip happens before checkChange runs, so the callback already sees the new
            // isDisplay value, and the sheet closes right after.
            rootView.rl.setOnClickListener {
                reportWithSetting.isDisplay = !reportWithSetting.isDisplay
                checkChange?.invoke()
                dismiss()
            }
            // Clearing items and building a new adapter means that running initView twice does not
            // duplicate rows or keep stale binder registrations.
            items.clear()
            adapter = MultiTypeAdapter()
            rootView.rv.adapter = adapter
            rootView.rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // If no ReportFragmentCustomer is present, firstOrNull returns null and the cast to
            // the non-null type throws. The outer catch handles it, so the RecyclerView keeps an
            // adapter with no items.
            val fragments = fragmentManager?.fragments
            reportFragment = (fragments?.firstOrNull { it is ReportFragmentCustomer }) as ReportFragmentCustomer
            // Each binder is registered only when its matching Init check returns true, and the !!
            // relies on that check. The adapter picks the binder by the item's class, so every
            // class added in the when below needs its binder registered here to be drawn.
            if (reportFragment?.revenueSettingBinderInit() == true) {
                adapter.register(ItemRevenueReportSetting::class.java, reportFragment?.revenueSettingBinder!!)
            }
            if (reportFragment?.revenueChartBinderInit() == true) {
                adapter.register(ReportCacheRevenue::class.java, reportFragment?.revenueChartBinder!!)
            }
            if (reportFragment?.excellentStaftBinderInit() == true) {
                adapter.register(BestSellerInfo::class.java, reportFragment?.excellentStaftBinder!!)
            }
            if (reportFragment?.humanChartBinderCustomerInit() == true) {
                adapter.register(ReportCacheHumanResource::class.java, reportFragment?.humanChartBinderCustomer!!)
            }
            if (reportFragment?.humanSettingBinderInit() == true) {
                adapter.register(ItemHumanReportSetting::class.java, reportFragment?.humanSettingBinder!!)
            }
            if (reportFragment?.accountantSettingBinderInit() == true) {
                adapter.register(ItemAccountantSetting::class.java, reportFragment?.accountantSettingBinder!!)
            }
            if (reportFragment?.accountantBinderInit() == true) {
                adapter.register(ItemAccountant::class.java, reportFragment?.accountantBinder!!)
            }
            if (reportFragment?.initiativeSettingBinderInit() == true) {
                adapter.register(InitiativeSetting::class.java, reportFragment?.initiativeSettingBinder!!)
            }
            if (reportFragment?.initiativeChartBinderInit() == true) {
                adapter.register(InitiativeChart::class.java, reportFragment?.initiativeChartBinder!!)
            }
            if (reportFragment?.hrQuantityBinderInit() == true) {
                adapter.register(HumanResourceQuantityObject::class.java, reportFragment?.hrQuantityBinder!!)
            }
            if (reportFragment?.hrVaryBinderInit() == true) {
                adapter.register(HumanResourceVaryObject::class.java, reportFragment?.hrVaryBinder!!)
            }
            if (reportFragment?.hrStructureBinderInit() == true) {
                adapter.register(HumanResourceStructureObject::class.java, reportFragment?.hrStructureBinder!!)
            }
            if (reportFragment?.tkDayOffBinderInit() == true) {
                adapter.register(CacheDayOff::class.java, reportFragment?.tkDayOffBinder!!)
            }
            if (reportFragment?.tkLateInEarlyOutBinderInit() == true) {
                adapter.register(CacheLateInEarlyOut::class.java, reportFragment?.tkLateInEarlyOutBinder!!)
            }
            if (reportFragment?.tkFrequencyBinderInit() == true) {
                adapter.register(CacheFrequency::class.java, reportFragment?.tkFrequencyBinder!!)
            }
            if (reportFragment?.tkLIEOByDepartmentBinderInit() == true) {
                adapter.register(CacheReportByDepartment::class.java, reportFragment?.tkLIEOByDepartmentBinder!!)
            }
            if (reportFragment?.analysisLeaveTypeByDepartmentBinderInit() == true) {
                adapter.register(CacheReportAnalysisLeaveType::class.java, reportFragment?.analysisLeaveTypeByDepartmentBinder!!)
            }
            if (reportFragment?.leaveByDepartmentBinderInit() == true) {
                adapter.register(CacheReportLeaveByDepartment::class.java, reportFragment?.leaveByDepartmentBinder!!)
            }
            if (reportFragment?.prIncomeByUnitBinderInit() == true) {
                adapter.register(IncomeByUnitObject::class.java, reportFragment?.prIncomeByUnitBinder!!)
            }
            if (reportFragment?.prIncomeByTimeBinderInit() == true) {
                adapter.register(IncomeByTimeObject::class.java, reportFragment?.prIncomeByTimeBinder!!)
            }
            if (reportFragment?.prIncomeStructureBinderInit() == true) {
                adapter.register(IncomesStructureObject::class.java, reportFragment?.prIncomeStructureBinder!!)
            }
            if (reportFragment?.prSalaryAnalysisBinderInit() == true) {
                adapter.register(AnalysisSalaryObject::class.java, reportFragment?.prSalaryAnalysisBinder!!)
            }
            if (reportFragment?.tkAttendanceByTimeBinderInit() == true) {
                adapter.register(CacheAttendanceByTime::class.java, reportFragment?.tkAttendanceByTimeBinder!!)
            }
            if (reportFragment?.hrContractAnalysisBinderInit() == true) {
                adapter.register(CacheHrContractAnalysis::class.java, reportFragment?.hrContractAnalysisBinder!!)
            }
            // Picks the preview rows from the report kind. For example, ACCOUNTANT yields
            // [ItemAccountantSetting, ItemAccountant] at indices 0 and 1, and BEST_SELLER yields a
            // single BestSellerInfo. For REVENUE and HUMAN_REPORT the fragment's cache is used
            // when present, with an empty object otherwise. The TK, leave, attendance and contract
            // kinds take the fragment's cache with !!, so a missing cache throws, and the catch
            // runs before adapter.items is assigned. Any other kind leaves the list empty.
            when (reportWithSetting.eReport) {
                EReport.REVENUE -> {
                    items.add(ItemRevenueReportSetting())
                    items.add(reportFragment?.cacheRevenue ?: ReportCacheRevenue())
                }
                EReport.HUMAN_REPORT -> {
                    items.add(ItemHumanReportSetting())
                    items.add(reportFragment?.cacheHrNewfeed ?: ReportCacheHumanResource())
                }
                EReport.ACCOUNTANT -> {
                    items.add(ItemAccountantSetting())
                    items.add(ItemAccountant())
                }
                EReport.BEST_SELLER -> {
                    items.add(BestSellerInfo())
                }
                EReport.INITIATIVE -> {
                    items.add(InitiativeSetting())
                    items.add(InitiativeChart())
                }
                EReport.HR_QUANTITY -> {
                    items.add(HumanResourceQuantityObject())
                }
                EReport.HR_VARY -> {
                    items.add(HumanResourceVaryObject())
                }
                EReport.HR_STRUCTURE -> {
                    items.add(HumanResourceStructureObject())
                }
                EReport.TK_DAY_OFF -> {
                    items.add(reportFragment?.cacheTkDayOff!!)
                }
                EReport.TK_LATE_IN_EARLY_OUT -> {
                    items.add(reportFragment?.cacheTkLateInEarlyOut!!)
                }
                EReport.TK_FREQUENCY -> {
                    items.add(reportFragment?.cacheTkFrequency!!)
                }
                EReport.TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT -> {
                    items.add(reportFragment?.cacheTkLIEOByDepartment!!)
                }
                EReport.CACHE_REPORT_ANALYSIS_LEAVE_TYPE -> {
                    items.add(reportFragment?.cacheAnalysisLeaveType!!)
                }
                EReport.CACHE_REPORT_LEAVE_BY_DEPARTMENT -> {
                    items.add(reportFragment?.cacheLeaveByDepartment!!)
                }
                EReport.PR_SALARY_ANALYSIS -> {
                    items.add(AnalysisSalaryObject())
                }
                EReport.PR_INCOME_STRUCTURE -> {
                    items.add(IncomesStructureObject())
                }
                EReport.PR_INCOME_BY_TIME -> {
                    items.add(IncomeByTimeObject())
                }
                EReport.PR_INCOME_BY_UNIT -> {
                    items.add(IncomeByUnitObject())
                }
                EReport.TK_ATTENDANCE_BY_TIME -> {
                    items.add(reportFragment?.cacheAttendanceByTime!!)
                }
                EReport.HR_CONTRACT_ANALYSIS -> {
                    items.add(reportFragment?.cacheHrContractAnalysis!!)
                }
                else -> {
                }
            }
            // The list is handed to the adapter before getData, because the loaders notify
            // positions that must already exist in the adapter.
            adapter.items = items
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_preview_report
    }

    /**
     * Starts a loader for each kind of row that fetches its data after the sheet opens. The other
     * row kinds are drawn from what the binders and cached objects already hold.
     */
    private fun getData() {
        try {
            if (items.any { it is InitiativeChart }) {
                getInitiative()
            }
            if (items.any { it is ItemAccountant }) {
                getAccountant()
            }
            if (items.any { it is CacheReportAnalysisLeaveType }) {
                getAnalysisLeaveType()
            }
            if (items.any { it is CacheReportLeaveByDepartment }) {
                getLeaveByDepartment()
            }
            if (items.any { it is CacheAttendanceByTime }) {
                getAttendanceByTime()
            }
            if (items.any { it is CacheHrContractAnalysis }) {
                getContractAnalysis()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Two steps: first clear the binder's data and redraw the row so old data is not shown, then
     * ask the presenter and redraw again with the returned list. The fragment's cached filter is
     * used, or a default CacheAttendanceByTime if none exists.
     */
    private fun getAttendanceByTime() {
        if (items.any { it is CacheAttendanceByTime }) {
            reportFragment?.tkAttendanceByTimeBinder?.listData = null
            adapter.notifyItemChanged(items.indexOfFirst { it is CacheAttendanceByTime })

                // The row index is recomputed inside the callback, so it reflects the list at the
                // moment the result arrives.
                reportFragment?.mPresenter?.getAttendanceByTime((reportFragment?.cacheAttendanceByTime
                    ?: CacheAttendanceByTime())) { list ->
                    reportFragment?.tkAttendanceByTimeBinder?.listData = list
                    adapter.notifyItemChanged(items.indexOfFirst { it is CacheAttendanceByTime })
                }



        }
    }

    /**
     * Follows the same clear, redraw, fetch, redraw sequence as getAttendanceByTime, using the
     * contract analysis binder and its cached filter or a default one.
     */
    private fun getContractAnalysis() {
        if (items.any { it is CacheHrContractAnalysis }) {
            reportFragment?.hrContractAnalysisBinder?.listData = null
            adapter.notifyItemChanged(items.indexOfFirst { it is CacheHrContractAnalysis })

                reportFragment?.mPresenter?.getContractAnalysis((reportFragment?.cacheHrContractAnalysis
                    ?: CacheHrContractAnalysis())) { list ->
                    reportFragment?.hrContractAnalysisBinder?.listData = list
                    adapter.notifyItemChanged(items.indexOfFirst { it is CacheHrContractAnalysis })
                }
        }
    }

    /**
     * Clears the binder and redraws, then resolves this month's range to use as fallback dates.
     * Each request field is taken from cacheLeaveByDepartment when it is set. Otherwise the
     * quantity is 10 and the dates are this month's bounds, formatted with milliseconds and a zone
     * offset. This request always sends isDraftFirst as true.
     */
    private fun getLeaveByDepartment() {
        if (items.any { it is CacheReportLeaveByDepartment }) {
            reportFragment?.leaveByDepartmentBinder?.listData = null
            adapter.notifyItemChanged(items.indexOfFirst { it is CacheReportLeaveByDepartment })
            // The presenter call is made inside the date callback, so the request waits until the
            // month bounds are available, even when the cache supplies both dates.
            DateTimeUtil.getTimeFilterByEnum(
                TimeFilterEnum.enumOf(TimeFilterEnum.THIS_MONTH.code)
            ) { fDate, tDate ->
                reportFragment?.mPresenter?.getReportLeaveByDepartment(
                    ReportLeaveByDepartmentParam(
                        organizationUnitID = reportFragment?.cacheLeaveByDepartment?.organizationUnitID,
                        quantity = reportFragment?.cacheLeaveByDepartment?.quantity ?: 10,
                        fromDate = reportFragment?.cacheLeaveByDepartment?.fromDate ?: DateTimeUtil.convertDateToString(
                            fDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        ),
                        toDate = reportFragment?.cacheLeaveByDepartment?.toDate ?: DateTimeUtil.convertDateToString(
                            tDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        ),
                        attendanceType = reportFragment?.cacheLeaveByDepartment?.attendanceType,
                        isDraftFirst =  true
                    )
                ) { list ->
                    reportFragment?.leaveByDepartmentBinder?.listData = list
                    adapter.notifyItemChanged(items.indexOfFirst { it is CacheReportLeaveByDepartment })
                }
            }
        }
    }


    /**
     * Builds the same kind of this-month date fallback as getLeaveByDepartment. The parameter has
     * no quantity field, and it sends isDraftFirst false and isDashboard true.
     */
    private fun getAnalysisLeaveType() {
        if (items.any { it is CacheReportAnalysisLeaveType }) {
            reportFragment?.analysisLeaveTypeByDepartmentBinder?.listData = null
            adapter.notifyItemChanged(items.indexOfFirst { it is CacheReportAnalysisLeaveType })
            DateTimeUtil.getTimeFilterByEnum(
                TimeFilterEnum.enumOf(TimeFilterEnum.THIS_MONTH.code)
            ) { fDate, tDate ->
                reportFragment?.mPresenter?.getReportAnalysisLeaveType(
                    ReportAnalysisLeaveTypeParam(
                        organizationUnitID = reportFragment?.cacheAnalysisLeaveType?.organizationUnitID,
                        fromDate = reportFragment?.cacheAnalysisLeaveType?.fromDate ?: DateTimeUtil.convertDateToString(
                            fDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        ),
                        toDate = reportFragment?.cacheAnalysisLeaveType?.toDate ?: DateTimeUtil.convertDateToString(
                            tDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        ),
                        isDraftFirst =  false,
                        isDashboard =  true
                    )
                ) { list ->
                    reportFragment?.analysisLeaveTypeByDepartmentBinder?.listData = list
                    adapter.notifyItemChanged(items.indexOfFirst { it is CacheReportAnalysisLeaveType })
                }
            }
        }
    }
    /**
     * The presenter gets the fragment's cacheAccountant, or a default one if none exists. When the
     * result arrives, the binder's loading state is turned off at once. One second later, the
     * ItemAccountant row is replaced with a new ItemAccountant built from the result, and only
     * that position is redrawn.
     */
    private fun getAccountant() {

        try {
            val presenter = reportFragment?.mPresenter

            presenter?.getAccountantReport(reportFragment?.cacheAccountant ?: CacheAccountant()) {
                reportFragment?.accountantBinder?.setShowLoading(false)
                // The index >= 0 check repeats the any test just above, so the replacement runs
                // only while an ItemAccountant row is still in the list.
                Handler().postDelayed({
                    try {
                        if (items.any { it is ItemAccountant }) {
                            val index = items.indexOfFirst { it is ItemAccountant }
                            if (index >= 0) {
                                items[index] = ItemAccountant(it)
                                adapter.notifyItemChanged(index)
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }, 1000L)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Triggered by a posted CacheAccountant. It turns loading on, stores the object in the
     * fragment, and persists it as JSON under CACHE_ACCOUNTANT. It then reloads the data and, one
     * second later, redraws both accountant rows. Without a report fragment, the !! throws before
     * anything is persisted, and the catch handles it.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountantSettingChange(obj: CacheAccountant) {
        try {
            reportFragment?.accountantBinder?.setShowLoading(true)
            reportFragment?.cacheAccountant = obj
            AppPreferences.setString(
                "CACHE_ACCOUNTANT",
                MISACommon.convertObjectToJson(reportFragment?.cacheAccountant!!)
            )
            getAccountant()
            // Both rows are redrawn only when the setting row and the chart row are both present,
            // as in the ACCOUNTANT layout.
            Handler().postDelayed({
                if (items.any { it is ItemAccountantSetting }) {
                    if (items.any { it is ItemAccountant }) {
                        adapter.notifyItemChanged(items.indexOfFirst { it is ItemAccountantSetting })
                        adapter.notifyItemChanged(items.indexOfFirst { it is ItemAccountant })
                    }
                }
            }, 1000L)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Registration is paired with the unregister in onDestroy, so the subscriber methods receive
     * events only while the fragment exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The event's contents are not read. The new settings are read back from the REPORT_INITIATIVE
     * preference instead, with an empty string when the preference is absent. The surrounding try
     * only covers scheduling the post; the delayed block runs later, outside it.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingInitiativeChange(obj: CacheInitiativeChangeEvent) {
        try {
            Handler().postDelayed({
                if (items.any { it is InitiativeChart }) {
                    (items.first { it is InitiativeChart } as InitiativeChart).isShowLoading = true
                    // The block uses first to find InitiativeSetting, which expects the INITIATIVE
                    // layout where the setting row sits beside the chart. A chart row without a
                    // setting row makes first throw.
                    adapter.notifyItemChanged(items.indexOf(items.first { it is InitiativeSetting }))
                    adapter.notifyItemChanged(items.indexOf(items.first { it is InitiativeChart }))
                    reportFragment?.cacheInitiative =
                        MISACommon.convertJsonToObject(
                            AppPreferences.getString("REPORT_INITIATIVE") ?: "",
                            CacheInitiative::class.java
                        )
                    // The loading flag is set and both rows are redrawn before the reload, so the
                    // chart shows its loading state while the request is running.
                    getInitiative()
                }
            }, 1000L)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getInitiative() {
        // Does nothing when there is no report fragment. Otherwise
        // cacheInitiative must already be loaded, because the !! throws and this method has no
        // catch.
        val presenter = reportFragment?.mPresenter ?: return
        // When the list arrives, it waits one second, then stores the list on the chart row,
        // clears its loading flag and redraws that one position. If the chart row is gone by then,
        // nothing is changed.
        presenter.getChartInitiative(
            reportFragment?.cacheInitiative!!) { list ->
            Handler().postDelayed({
                if (items.any { it is InitiativeChart }) {
                    (items.first { it is InitiativeChart } as InitiativeChart).list = list
                    (items.first { it is InitiativeChart } as InitiativeChart).isShowLoading = false
                    adapter.notifyItemChanged(items.indexOf(items.first { it is InitiativeChart }))
                }
            }, 1000L)
        }
    }

    /**
     * Opening fully expanded and skipping the collapsed state means a downward drag hides the
     * sheet instead of stopping at a partly open height.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
        (dialog as BottomSheetDialog).behavior.skipCollapsed = true
    }

    /**
     * The handler expects an InitiativeChart row to be in the list: first throws when there is
     * none, and this method has no catch. It marks the chart as loading, redraws it, and reloads
     * through getInitiative.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInitiative(obj: InitiativeChartRefreshEvent) {
        val event = items.first { it is InitiativeChart } as InitiativeChart
        event.isShowLoading = true
        adapter.notifyItemChanged(items.indexOf(event))
        getInitiative()
    }

}
