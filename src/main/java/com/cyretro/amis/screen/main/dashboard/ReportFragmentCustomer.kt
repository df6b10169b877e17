/*
 * Fills one RecyclerView with report rows for the selected tab and loads each report's data.
 * initView registers for EventBus and requests all units, then hands over to
 * DefaultEmployeeOrganizationLoader; the get helpers below each run one presenter call and then
 * their continuation. initCacheAndBinder must run before initRcv and shuffleAndAddReportToGroup,
 * which use the lateinit binders and the cached filters as rows. Each entry of items is an object
 * whose class picks its binder; getData requests every report that has a row, and each answer
 * updates its binder's data and redraws the first matching row through notifyRow.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.payrollreport.setting.SettingPayrollReportFragment
import com.cyretro.amis.data.enums.payroll.EnumPayRollReportType
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.EViewRevenueBy
import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ItemChartInitiative
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportAnalysisLeaveTypeParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLeaveByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportAnalysisLeaveType
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartment
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLeaveByDepartment
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.report.HumanReportItem
import com.cyretro.amis.data.entities.report.RevenueReportItem
import com.cyretro.amis.data.enums.timesheet.EnumTimeSheetReportType
import com.cyretro.amis.data.enums.EnumHumanResourceReportType
import com.cyretro.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.amis.data.storage.sharef.SharePreferenceKey
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.amis.screen.main.dashboard.accountant.chart.AccountantChartBinder
import com.cyretro.amis.screen.main.dashboard.accountant.chart.ItemAccountant
import com.cyretro.amis.screen.main.dashboard.accountant.setting.AccountantSettingBinder
import com.cyretro.amis.screen.main.dashboard.accountant.setting.ItemAccountantSetting
import com.cyretro.amis.screen.main.dashboard.accountant.setting.SettingAccountantFragment
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.AnalysisLeaveTypeByDepartmentBinder
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.CacheAttendanceByTime
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.LeaveByDepartmentBinder
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.SettingAttendanceByTimeFragment
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.TkAttendanceByTimeBinder
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.TkDayOffBinder
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.TkFrequencyBinder
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.TkLIEOByDepartmentBinder
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.TkLateInEarlyOutBinder
import com.cyretro.amis.screen.main.dashboard.excellentsales.ExcellentStaffReportBinder
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityBinder
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.setting.HumanResourceSettingFragment
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureBinder
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryBinder
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.cyretro.amis.screen.main.dashboard.humanresource.CacheHrContractAnalysis
import com.cyretro.amis.screen.main.dashboard.humanresource.HrContractAnalysisBinder
import com.cyretro.amis.screen.main.dashboard.humanresource.HrContractAnalysisSettingFragment
import com.cyretro.amis.screen.main.dashboard.humanresource.HumanReportChartBinder
import com.cyretro.amis.screen.main.dashboard.humanresource.HumanReportSettingBinder
import com.cyretro.amis.screen.main.dashboard.humanresource.ItemHumanReportSetting
import com.cyretro.amis.screen.main.dashboard.initiative.chart.InitiativeChartBinder
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.amis.screen.main.dashboard.initiative.model.InitiativeChart
import com.cyretro.amis.screen.main.dashboard.initiative.model.InitiativeSetting
import com.cyretro.amis.screen.main.dashboard.initiative.setting.InitiativeSettingBinder
import com.cyretro.amis.screen.main.dashboard.initiative.setting.InitiativeSettingFragment
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.amis.screen.main.dashboard.revenue.ItemRevenueReportSetting
import com.cyretro.amis.screen.main.dashboard.revenue.RevenueReportChartBinder
import com.cyretro.amis.screen.main.dashboard.revenue.RevenueSettingBinder
import com.cyretro.amis.screen.main.dashboard.timesheetreport.frequencydetail.ReportFrequencyDetailFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.SettingTimeSheetReportFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.viewmore.lisrearlyout.ReportLateInEarlyOutViewMoreFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff.DayOffViewMoreFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.analysisleavetype.SettingAnalysisLeaveTypeFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.leaveindepartment.SettingLeaveInDepartmentFragment
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.SettingExcellentStaffFragment
import com.cyretro.amis.screen.main.dashboard.revenue.RevenueSettingFragment
import com.cyretro.amis.screen.main.dashboard.humanresource.HumanReportSettingFragment
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiativeChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * Bảng báo cáo (tab ứng dụng của màn hình chính): các nhóm báo cáo ở thanh tab (EReportGroup), mỗi
 * nhóm hiện các báo cáo đã chọn theo thứ tự đã lưu (CACHE_REPORT_GLOBAL_SORTING, sửa ở
 * CustomizeReportFragment). Mỗi báo cáo là một dòng của adapter, vẽ bởi binder của nó; bộ lọc của
 * từng báo cáo lưu trong AppPreferences và mở từ biểu tượng cài đặt của dòng.
 */
class ReportFragmentCustomer : BaseFragment<DashboardPresenter>(), IDashboardContract.IDashboardView {

    /**
     * Rows of the current group in display order, shared with the adapter in initRcv. The class of
     * an entry selects its binder; the one String entry is the customize row, always added last.
     * Handlers that update a report look up only the first entry of its class.
     */
    val items = ArrayList<Any>()
    /**
     * Maps each row class to its binder once initRcv has registered them.
     */
    val adapter = MultiTypeAdapter()
    /**
     * Tab currently shown; set from the tab's tag in onTabSelected and passed to every header
     * binder by setBinderGroup before a rebuild.
     */
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW
    /**
     * Order and visibility of the reports per group, as read from CACHE_REPORT_GLOBAL_SORTING;
     * null while nothing usable is stored, which makes shuffleAndAddReportToGroup ask
     * AddToOverviewPopup for the first configuration.
     */
    var globalSortingCache: HashMap<EReportGroup, ArrayList<ReportWithSetting>>? = null

    /**
     * Timekeeping units from getOrganizationTimekeeping; a null answer becomes an empty list.
     */
    var listAllOrganizationTimekeeping = ArrayList<OrganizationTimeSheetEntity>()
    /**
     * All units from getAllOU; the contract-analysis settings receive an empty list while this is
     * null.
     */
    var listAllOrganization: ArrayList<OrganizationEntity>? = null
    /**
     * Attendance types from getAllAttendanceType, null until then or when the presenter passes
     * null; the day-off and leave settings receive it as JSON.
     */
    var listAllAttendanceType: ArrayList<AttendanceType>? = null

    /**
     * Saved filter of each report, filled by initCacheAndBinder from AppPreferences or a default
     * object. Some double as row objects (revenue, HR summary, contract analysis and the
     * timekeeping reports), so one instance is both the filter and the adapter entry.
     */
    var cacheRevenue: ReportCacheRevenue? = null
    var cacheHrNewfeed: ReportCacheHumanResource? = null
    var cacheAccountant: CacheAccountant? = null
    var cacheInitiative: CacheInitiative? = null
    var cacheExcellentStaff: ReportCacheExcellentStaff? = null
    var cacheHr: CacheHumanResourceSetting? = null
    var cacheTkDayOff: CacheDayOff? = null
    var cacheTkLateInEarlyOut: CacheLateInEarlyOut? = null
    var cacheTkFrequency: CacheFrequency? = null
    var cacheTkLIEOByDepartment: CacheReportByDepartment? = null
    var cacheAnalysisLeaveType: CacheReportAnalysisLeaveType? = null
    var cacheLeaveByDepartment: CacheReportLeaveByDepartment? = null
    var cacheAttendanceByTime: CacheAttendanceByTime? = null
    var cacheHrContractAnalysis: CacheHrContractAnalysis? = null
    var cachePrSalaryAnalysis: CacheReportAnalysisSalaryObject? = null
    var cachePrIncomeStructure: CacheReportIncomeStructureObject? = null
    var cachePrIncomeByTime: CacheReportIncomeByTimeObject? = null
    /**
     * Income by unit uses the income-structure cache class; its settings callback casts to that
     * class too.
     */
    var cachePrIncomeByUnit: CacheReportIncomeStructureObject? = null

    /**
     * Binders are created in initCacheAndBinder; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var revenueSettingBinder: RevenueSettingBinder
    lateinit var revenueChartBinder: RevenueReportChartBinder
    lateinit var excellentStaftBinder: ExcellentStaffReportBinder
    lateinit var humanChartBinderCustomer: HumanReportChartBinder
    lateinit var humanSettingBinder: HumanReportSettingBinder
    lateinit var accountantSettingBinder: AccountantSettingBinder
    lateinit var accountantBinder: AccountantChartBinder
    lateinit var initiativeSettingBinder: InitiativeSettingBinder
    lateinit var initiativeChartBinder: InitiativeChartBinder
    lateinit var hrQuantityBinder: HumanResourceQuantityBinder
    lateinit var hrVaryBinder: HumanResourceVaryBinder
    lateinit var hrStructureBinder: HumanResourceStructureBinder
    lateinit var hrContractAnalysisBinder: HrContractAnalysisBinder
    lateinit var tkDayOffBinder: TkDayOffBinder
    lateinit var tkLateInEarlyOutBinder: TkLateInEarlyOutBinder
    lateinit var tkFrequencyBinder: TkFrequencyBinder
    lateinit var tkLIEOByDepartmentBinder: TkLIEOByDepartmentBinder
    lateinit var analysisLeaveTypeByDepartmentBinder: AnalysisLeaveTypeByDepartmentBinder
    lateinit var leaveByDepartmentBinder: LeaveByDepartmentBinder
    lateinit var tkAttendanceByTimeBinder: TkAttendanceByTimeBinder
    lateinit var prSalaryAnalysisBinder: AnalysisSalaryBinder
    lateinit var prIncomeStructureBinder: IncomesStructureBinder
    lateinit var prIncomeByTimeBinder: IncomeByTimeBinder
    lateinit var prIncomeByUnitBinder: IncomeByUnitBinder

    /**
     * Report whether a binder exists yet; isInitialized on a lateinit property can only be checked
     * where the property is declared, so these expose it to other code.
     */
    fun revenueSettingBinderInit() = this::revenueSettingBinder.isInitialized
    fun revenueChartBinderInit() = this::revenueChartBinder.isInitialized
    fun excellentStaftBinderInit() = this::excellentStaftBinder.isInitialized
    fun humanChartBinderCustomerInit() = this::humanChartBinderCustomer.isInitialized
    fun humanSettingBinderInit() = this::humanSettingBinder.isInitialized
    fun accountantSettingBinderInit() = this::accountantSettingBinder.isInitialized
    fun accountantBinderInit() = this::accountantBinder.isInitialized
    fun initiativeSettingBinderInit() = this::initiativeSettingBinder.isInitialized
    fun initiativeChartBinderInit() = this::initiativeChartBinder.isInitialized
    fun hrQuantityBinderInit() = this::hrQuantityBinder.isInitialized
    fun hrVaryBinderInit() = this::hrVaryBinder.isInitialized
    fun hrStructureBinderInit() = this::hrStructureBinder.isInitialized
    fun hrContractAnalysisBinderInit() = this::hrContractAnalysisBinder.isInitialized
    fun tkDayOffBinderInit() = this::tkDayOffBinder.isInitialized
    fun tkLateInEarlyOutBinderInit() = this::tkLateInEarlyOutBinder.isInitialized
    fun tkFrequencyBinderInit() = this::tkFrequencyBinder.isInitialized
    fun tkLIEOByDepartmentBinderInit() = this::tkLIEOByDepartmentBinder.isInitialized
    fun analysisLeaveTypeByDepartmentBinderInit() = this::analysisLeaveTypeByDepartmentBinder.isInitialized
    fun leaveByDepartmentBinderInit() = this::leaveByDepartmentBinder.isInitialized
    fun tkAttendanceByTimeBinderInit() = this::tkAttendanceByTimeBinder.isInitialized
    fun prSalaryAnalysisBinderInit() = this::prSalaryAnalysisBinder.isInitialized
    fun prIncomeStructureBinderInit() = this::prIncomeStructureBinder.isInitialized
    fun prIncomeByTimeBinderInit() = this::prIncomeByTimeBinder.isInitialized
    fun prIncomeByUnitBinderInit() = this::prIncomeByUnitBinder.isInitialized

    override fun getLayoutId(): Int = R.layout.fragment_report_customer

    /**
     * The presenter shares this fragment's compositeDisposable and reports back through the
     * IDashboardView methods at the end of this class.
     */
    override fun getPresenter(): DashboardPresenter = DashboardPresenter(this, compositeDisposable)

    /**
     * Chuỗi khởi tạo: đơn vị mặc định -> đơn vị chấm công -> (loại chấm công) -> dựng giao diện và
     * tải dữ liệu
     */
    override fun initView(view: View) {
        try {
            view.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
            // Registered here and unregistered in onDestroyView; the @Subscribe handlers receive
            // filters saved by the revenue, HR summary, accountant and ideas settings screens,
            // which run in AloneFragmentActivity.
            EventBus.getDefault().register(this)
            mPresenter.getAllOU {
                listAllOrganization = it
                // listAllOrganization is stored before the loader runs, so later steps such as the
                // contract-analysis settings can use it.
                DefaultEmployeeOrganizationLoader(this).invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        // Unregisters before super.onDestroyView; pairing with initView means a recreated view
        // registers once again rather than twice.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Stores the first unit of the employee's organizations as the default unit read by
     * defaultUnit and the report headers, then runs consumer. An empty or null answer writes
     * nothing and keeps the unit stored before, while consumer still runs, so start-up continues
     * either way.
     */
    fun getDefaultEmployeeOrganization(consumer: () -> Unit) {
        mPresenter.getEmployeeOrganization {
            if (!it.isNullOrEmpty()) {
                AppPreferences.setString("CACHE_GET_ALL_ORGANIZATION_OU", MISACommon.convertObjectToJson(it[0]))
            }
            consumer.invoke()
        }
    }

    /**
     * consumer runs after the list is replaced; a null answer leaves an empty list, never null.
     */
    fun getOrganizationTimekeeping(consumer: () -> Unit) {
        mPresenter.getOrganizationTimekeeping {
            listAllOrganizationTimekeeping = it ?: ArrayList()
            consumer.invoke()
        }
    }

    /**
     * The answer is stored as it is, null included, before consumer runs.
     */
    fun getAllAttendanceType(consumer: () -> Unit) {
        mPresenter.getAllAttendanceType {
            listAllAttendanceType = it
            consumer.invoke()
        }
    }

    /**
     * Reads the JSON stored under key as T; a null, empty or blank value returns null without
     * parsing, which lets callers write readCache(key) ?: Default(). reified keeps T's class at
     * run time for convertJsonToObject.
     */
    private inline fun <reified T> readCache(key: String): T? {
        val json = AppPreferences.getString(key)
        return if (json.isNullOrBlank()) null else MISACommon.convertJsonToObject(json, T::class.java)
    }

    /**
     * Đọc bộ lọc đã lưu của từng báo cáo và tạo binder của từng loại dòng
     */
    fun initCacheAndBinder() {
        // The group order is read together with the filters so that shuffleAndAddReportToGroup,
        // run after this, sees the stored state.
        globalSortingCache = readGlobalSortingCache()
        // with no stored filter the revenue is asked in millions (DashboardPresenter.getRevenueReport), so its total is shown in them
        cacheRevenue = readCache("REPORT_REVENUE") ?: ReportCacheRevenue(currentUnitOfAccount = ObjectPopup(code = EUnitOfCount.MILLION.code))
            .also { AppPreferences.setString("REPORT_REVENUE", MISACommon.convertObjectToJson(it)) } // the revenue settings read it
        // For the other reports a missing filter becomes a new default object that is not written
        // back here; the revenue, accountant and ideas defaults are also written to AppPreferences
        // because their settings screens read them there.
        cacheHrNewfeed = readCache("HUMAN_RESOURCE") ?: ReportCacheHumanResource()
        // the accountant row and its settings read the stored filter: the first one (the default unit, this month) is stored here
        cacheAccountant = readCache("CACHE_ACCOUNTANT") ?: CacheAccountant(defaultUnit()).also { AppPreferences.setString("CACHE_ACCOUNTANT", MISACommon.convertObjectToJson(it)) }
        // the ideas row reads its filter from the stored one: the first (the default unit, this year) is stored here
        cacheInitiative = readCache("REPORT_INITIATIVE") ?: CacheInitiative.getDefault(mActivity).also { AppPreferences.setString("REPORT_INITIATIVE", MISACommon.convertObjectToJson(it)) }
        cacheExcellentStaff = readCache("REPORT_EXCELLENT_STAFF") ?: ReportCacheExcellentStaff()
        cacheHr = readCache("CACHE_HUMAN_RESOURCE_SETTING") ?: CacheHumanResourceSetting()
        cacheTkDayOff = readCache("CACHE_REPORT_DAY_OFF") ?: CacheDayOff()
        cacheTkLateInEarlyOut = readCache("CACHE_REPORT_LATE_IN_EARLY_OUT") ?: CacheLateInEarlyOut()
        cacheTkFrequency = readCache("CACHE_REPORT_FREQUENCY") ?: CacheFrequency()
        cacheTkLIEOByDepartment = readCache("CACHE_REPORT_BY_DEPARTMENT") ?: CacheReportByDepartment()
        cacheAnalysisLeaveType = readCache("CACHE_REPORT_ANALYSIS_BY_DEPARTMENT") ?: CacheReportAnalysisLeaveType()
        cacheLeaveByDepartment = readCache("CACHE_REPORT_LEAVE_BY_DEPARTMENT") ?: CacheReportLeaveByDepartment()
        cacheAttendanceByTime = readCache(SharePreferenceKey.CACHE_ATTENDANCE_BY_TIME) ?: CacheAttendanceByTime()
        cacheHrContractAnalysis = readCache("CACHE_HR_CONTRACT_ANALYSIS") ?: CacheHrContractAnalysis()
        cachePrSalaryAnalysis = readCache("CACHE_REPORT_ANALYSIS_SALARY") ?: CacheReportAnalysisSalaryObject()
        cachePrIncomeStructure = readCache("CACHE_REPORT_INCOME_STRUCTURE") ?: CacheReportIncomeStructureObject()
        cachePrIncomeByTime = readCache("CACHE_REPORT_INCOME_BY_TIME") ?: CacheReportIncomeByTimeObject()
        cachePrIncomeByUnit = readCache("CACHE_REPORT_INCOME_BY_UNIT") ?: CacheReportIncomeStructureObject()
        // Current calendar year: the starting year of the revenue and HR summary headers, and of
        // the HR quantity, HR vary and income-by-time rows when their filter holds none.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Given to every binder except the four chart binders as its add-to-overview callback;
        // onAddToOverviewChanged re-reads the group map and rebuilds only when the overview tab is
        // open.
        val addToOverview = { onAddToOverviewChanged() }

        // Arguments after the callback: a refresh with the current filter, the starting year, a
        // time-range popup under the tapped view, the settings screen, and a picked year that is
        // set on the in-memory filter before the report reloads.
        revenueSettingBinder = RevenueSettingBinder(addToOverview, { mPresenter.getRevenueReport(cacheRevenue) }, year,
            { anchor -> showTimeRangePopup(anchor, RevenueReportSettingClickListener(this)) }, { openAloneSetting(RevenueSettingFragment::class.java) },
            { cacheRevenue?.currentYearFilter = it; mPresenter.getRevenueReport(cacheRevenue) })
        // Chart binders start without data; onLoadRevenueReportSuccess and
        // onLoadHumanReportSuccess hand them their lists.
        revenueChartBinder = RevenueReportChartBinder(null)
        humanSettingBinder = HumanReportSettingBinder(addToOverview, { mPresenter.getHumanReport(cacheHrNewfeed) }, year,
            { anchor -> showTimeRangePopup(anchor, HumanReportSettingClickListener(this)) }, { openAloneSetting(HumanReportSettingFragment::class.java) },
            { cacheHrNewfeed?.currentYearFilter = it; mPresenter.getHumanReport(cacheHrNewfeed) })
        // Header values are copied from the saved filters now, before initRcv registers the
        // binders and the first rows are bound.
        showRevenueSetting()
        showHrSetting()
        humanChartBinderCustomer = HumanReportChartBinder(null)
        // Its settings callback keeps the returned filter, shows the filter's unit or else the
        // default unit, and reloads; refresh reloads with the current filter; viewMore only
        // redraws the best-seller row, and a tap on a user does nothing here.
        excellentStaftBinder = ExcellentStaffReportBinder(addToOverview, object : ExcellentStaffReportBinder.IExcellentStaffCallback {
            override fun showFilterSetting() = openSetting(SettingExcellentStaffFragment.newInstance {
                cacheExcellentStaff = it
                excellentStaftBinder.organizationUnitName = (it.currentUnit ?: defaultUnit())?.organizationUnitName
                mPresenter.getBestSeller(it)
            })
            override fun refresh() = mPresenter.getBestSeller(cacheExcellentStaff)
            override fun viewMore(isExpand: Boolean) = notifyRow { it is BestSellerInfo }
            override fun viewUserInfo(user: BestSellerInfo) {}
        }).apply { organizationUnitName = (cacheExcellentStaff?.currentUnit ?: defaultUnit())?.organizationUnitName }
        // the accountant and ideas settings are screens of their own (saving closes the activity that holds them); what
        // they save comes back through EventBus
        accountantSettingBinder = AccountantSettingBinder(addToOverview, { getAccountant() }) {
            AloneFragmentActivity.with(mActivity).start(SettingAccountantFragment::class.java)
        }
        // The accountant and ideas chart binders take no callbacks; their data arrives on the row
        // objects, set by handleAccountantResponse and handleChartInitiativeResponse.
        accountantBinder = AccountantChartBinder()
        initiativeSettingBinder = InitiativeSettingBinder(addToOverview, { getInitiative() }) {
            AloneFragmentActivity.with(mActivity).start(InitiativeSettingFragment::class.java)
        }
        initiativeChartBinder = InitiativeChartBinder()

        // HR rows share the one cacheHr object and start with empty lists; the starting year is
        // the saved one or the current year. The settings callback runs HrQuantityCallback with
        // the activity's fragments, this fragment and the quantity part of the returned filter.
        hrQuantityBinder = HumanResourceQuantityBinder(addToOverview, mActivity, ArrayList(), cacheHr,
            cacheHr?.hrQuantity?.currentYearFilter ?: year) {
            openSetting(HumanResourceSettingFragment.newInstance(EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                HrQuantityCallback(fragments(), this, it?.hrQuantity).invoke(it)
            })
        }
        hrVaryBinder = HumanResourceVaryBinder(addToOverview, mActivity, ArrayList(), cacheHr,
            cacheHr?.hrVary?.currentYearFilter ?: year) {
            openSetting(HumanResourceSettingFragment.newInstance(EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                HumanResourceSettingObserver(fragments(), this, it?.hrVary).invoke(it)
            })
        }
        // Năm chọn trên dòng báo cáo là bộ lọc của báo cáo đó: lưu lại rồi tải lại báo cáo
        hrQuantityBinder.listener = object : HumanResourceQuantityBinder.ISelectedYear {
            // The year is set on the binder before getHrQuantity, which sends yearSelected; it is
            // also saved with the other HR filters so the row opens with it next time.
            override fun onProcessSelectedYear(year: Int) {
                hrQuantityBinder.yearSelected = year
                cacheHr?.hrQuantity?.currentYearFilter = year
                saveHrSetting()
                getHrQuantity()
            }
        }
        hrVaryBinder.listener = object : HumanResourceVaryBinder.ISelectedYearHumanVary {
            // Same order as for quantity: binder year, saved filter, then getHrVary.
            override fun onProcessSelectedYear(year: Int) {
                hrVaryBinder.yearSelected = year
                cacheHr?.hrVary?.currentYearFilter = year
                saveHrSetting()
                getHrVary()
            }
        }
        // The structure row takes no year; its settings callback passes the returned filter to
        // HrStructureCallback.
        hrStructureBinder = HumanResourceStructureBinder(addToOverview, mActivity, ArrayList(), cacheHr) {
            openSetting(HumanResourceSettingFragment.newInstance(EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                HrStructureCallback(fragments(), this).invoke(it)
            })
        }
        // The contract-analysis binder reloads through getContractAnalysis and starts without
        // data.
        hrContractAnalysisBinder = HrContractAnalysisBinder({ getContractAnalysis() }, null, addToOverview) {
            // The settings screen gets every loaded unit, or an empty list before getAllOU has
            // answered; after saving, ContractAnalysisRefresher runs.
            openSetting(HrContractAnalysisSettingFragment.newInstance(listAllOrganization ?: ArrayList()) {
                ContractAnalysisRefresher(fragments(), this).invoke()
            })
        }

        // Day-off row: the first callback opens the detail list with the tapped data as JSON, and
        // the settings callback passes the binder's attendance types, or the fragment's when it
        // has none, plus the saved type; DayOffObserver handles the result.
        tkDayOffBinder = TkDayOffBinder(addToOverview, { openSetting(DayOffViewMoreFragment.newInstance(Gson().toJsonTree(it).toString())) }, null) { listType ->
            openSetting(SettingTimeSheetReportFragment.newInstance(
                EnumTimeSheetReportType.REPORT_DAY_OFF.type,
                Gson().toJsonTree(listType ?: listAllAttendanceType).toString(),
                cacheTkDayOff?.attendanceType
            ) { DayOffObserver(fragments(), this).invoke(it) })
        }
        // Takes the types stored by getAllAttendanceType at this point, null if that has not
        // answered.
        tkDayOffBinder.mListAttendanceTye = listAllAttendanceType
        // Late/early row: the first callback opens its detail list with the data as JSON; its
        // settings hand their result to LateInEarlyOutObserver.
        tkLateInEarlyOutBinder = TkLateInEarlyOutBinder(addToOverview, { openSetting(ReportLateInEarlyOutViewMoreFragment.newInstance(Gson().toJsonTree(it).toString())) }, null) {
            openSetting(SettingTimeSheetReportFragment.newInstance(EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                LateInEarlyOutObserver(fragments(), this).invoke(it)
            })
        }
        // Frequency row: settings come first, then a tap on a count opens
        // ReportFrequencyDetailFragment with that count.
        tkFrequencyBinder = TkFrequencyBinder(addToOverview, null, {
            openSetting(SettingTimeSheetReportFragment.newInstance(EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                FrequencyObserver(fragments(), this).invoke(it)
            })
        }) { numberFrequency ->
            openSetting(ReportFrequencyDetailFragment.newInstance(numberFrequency))
        }
        tkLIEOByDepartmentBinder = TkLIEOByDepartmentBinder(addToOverview, null) {
            openSetting(SettingTimeSheetReportFragment.newInstance(EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type) {
                DepartmentReportLoader(fragments(), this).invoke(it)
            })
        }
        // Both leave rows reload through their trailing lambda; the leave-by-department settings
        // also get the attendance types as JSON and the saved type.
        analysisLeaveTypeByDepartmentBinder = AnalysisLeaveTypeByDepartmentBinder(addToOverview, null, {
            openSetting(SettingAnalysisLeaveTypeFragment.newInstance { LeaveTypeReportLoader(fragments(), this).invoke(it) })
        }) { getReportAnalysisLeaveType() }
        leaveByDepartmentBinder = LeaveByDepartmentBinder(addToOverview, null, {
            openSetting(SettingLeaveInDepartmentFragment.newInstance(
                Gson().toJsonTree(listAllAttendanceType).toString(), cacheLeaveByDepartment?.attendanceType
            ) { LeaveByDepartmentLoader(fragments(), this).invoke(it) })
        }) { getReportLeaveByDepartment() }
        // Attendance by time receives currentGroup at construction; setBinderGroup updates it on
        // every rebuild.
        tkAttendanceByTimeBinder = TkAttendanceByTimeBinder({ getAttendanceByTime() }, null, {
            openSetting(SettingAttendanceByTimeFragment.newInstance(listAllAttendanceType) {
                AttendanceByTimeLoader(fragments(), this).invoke()
            })
        }, addToOverview, currentGroup)

        // Each payroll settings callback casts its result to the report's cache class, so a result
        // of another class throws ClassCastException; the new filter replaces the field in memory,
        // then the report reloads.
        prSalaryAnalysisBinder = AnalysisSalaryBinder(addToOverview, mActivity, ArrayList()) {
            openSetting(SettingPayrollReportFragment.newInstance(EnumPayRollReportType.ANALYSIS_SALARY.getType()) {
                cachePrSalaryAnalysis = it as CacheReportAnalysisSalaryObject
                getPrSalaryAnalysis()
            })
        }
        prIncomeStructureBinder = IncomesStructureBinder(addToOverview, mActivity, ArrayList()) {
            openSetting(SettingPayrollReportFragment.newInstance(EnumPayRollReportType.INCOME_STRUCTURE.getType()) {
                cachePrIncomeStructure = it as CacheReportIncomeStructureObject
                getPrIncomeStructure()
            })
        }
        // Income by time starts at the saved year or the current one.
        prIncomeByTimeBinder = IncomeByTimeBinder(addToOverview, mActivity, ArrayList(),
            cachePrIncomeByTime?.currentYear ?: year) {
            openSetting(SettingPayrollReportFragment.newInstance(EnumPayRollReportType.INCOME_BY_TIME.getType()) {
                cachePrIncomeByTime = it as CacheReportIncomeByTimeObject
                // With no saved year the binder falls back to the current year before the reload.
                prIncomeByTimeBinder.yearSelected = cachePrIncomeByTime?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR)
                getPrIncomeByTime()
            })
        }
        prIncomeByTimeBinder.mListener = object : IncomeByTimeBinder.IReportByTimeSelectedYear {
            override fun onProcessSelectedYear(year: Int) {
                prIncomeByTimeBinder.yearSelected = year
                cachePrIncomeByTime?.currentYear = year
                // The picked year is saved to CACHE_REPORT_INCOME_BY_TIME before the reload, so
                // the row opens with it next time.
                AppPreferences.setString("CACHE_REPORT_INCOME_BY_TIME", cachePrIncomeByTime?.let { MISACommon.convertObjectToJson(it) })
                getPrIncomeByTime()
            }
        }
        prIncomeByUnitBinder = IncomeByUnitBinder(addToOverview, mActivity, ArrayList()) {
            openSetting(SettingPayrollReportFragment.newInstance(EnumPayRollReportType.INCOME_BY_UNIT.getType()) {
                cachePrIncomeByUnit = it as CacheReportIncomeStructureObject
                getPrIncomeByUnit()
            })
        }
    }

    /**
     * Fragments currently in the activity's fragment manager, handed to the settings callbacks.
     */
    private fun fragments() = mActivity.supportFragmentManager.fragments

    private fun openSetting(fragment: androidx.fragment.app.Fragment) {
        // Settings and detail screens are added into frmHumanResource over this page; the revenue,
        // HR summary, accountant and ideas settings open in AloneFragmentActivity instead.
        navigator.addFragment(R.id.frmHumanResource, fragment)
    }

    /**
     * Cài đặt báo cáo doanh thu / nhân sự tổng hợp: màn hình riêng của RevenuePresenter / HumanResourcePresenter; lưu thì
     * ghi bộ lọc REPORT_REVENUE / HUMAN_RESOURCE mà dòng đọc (onRevenueSettingChange / onHumanReportSettingChange)
     */
    private fun openAloneSetting(fragment: Class<out androidx.fragment.app.Fragment>) = AloneFragmentActivity.with(mActivity).start(fragment)

    /** Puts the saved revenue filter on its row's header. */
    private fun showRevenueSetting() = revenueSettingBinder.apply {
        // The unit falls back to the default unit's name, then an empty string; without a saved
        // choice the report is viewed by time and revenue by order.
        OrganizationUnitName = (cacheRevenue?.currentUnit ?: defaultUnit())?.organizationUnitName ?: ""
        currentViewReportByCode = cacheRevenue?.currentViewReportBy?.code ?: EViewReportRevenueBy.TIME.code
        currentViewRevenueByCode = cacheRevenue?.currentViewRevenueBy?.code ?: EViewRevenueBy.ORDER.code
        currentTimeRangeFilter = cacheRevenue?.currentTimeRangeFilter
    }

    /** Puts the saved HR summary filter on its row's header. */
    private fun showHrSetting() = humanSettingBinder.apply {
        OrganizationUnitName = (cacheHrNewfeed?.currentUnit ?: defaultUnit())?.organizationUnitName ?: ""
        // Missing view and report type codes become 0 and the period becomes monthly.
        currentViewReportByCode = cacheHrNewfeed?.currentViewReportBy?.code ?: 0
        currentReportingPeriod = cacheHrNewfeed?.currentReportingPeriod?.code ?: EReportingPeriod.MONTH.code
        currentReportTypeCode = cacheHrNewfeed?.currentReportType?.code ?: 0
        currentTimeRangeFilter = cacheHrNewfeed?.currentTimeRangeFilter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRevenueSettingChange(cache: ReportCacheRevenue) {
        // Posted by the revenue settings screen once saved: the field, the chart row and the
        // header are updated before the report reloads with the new filter.
        cacheRevenue = cache
        items.replaceAll { if (it is ReportCacheRevenue) cache else it } // the chart's row draws in the saved unit
        showRevenueSetting()
        notifyRow { it is ItemRevenueReportSetting }
        mPresenter.getRevenueReport(cache)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHumanReportSettingChange(cache: ReportCacheHumanResource) {
        // Same sequence as onRevenueSettingChange for the HR summary filter: field, chart row,
        // header, reload.
        cacheHrNewfeed = cache
        items.replaceAll { if (it is ReportCacheHumanResource) cache else it }
        showHrSetting()
        notifyRow { it is ItemHumanReportSetting }
        mPresenter.getHumanReport(cache)
    }

    /**
     * Shows the presenter's time options under anchor; the given listener applies the picked
     * option.
     */
    private fun showTimeRangePopup(anchor: View, listener: FilterOptionPopup.OnClickItem) {
        val popup = FilterOptionPopup(mActivity)
        popup.setData(mPresenter.getTimeOptions(mActivity))
        popup.setOnClickItem(listener)
        popup.showAsDropDown(anchor)
    }

    /**
     * Thứ tự và cờ hiển thị của báo cáo theo nhóm; lần đầu là cấu hình mặc định của AddToOverviewPopup
     */
    private fun readGlobalSortingCache(): HashMap<EReportGroup, ArrayList<ReportWithSetting>>? {
        // A value that fails to parse is reported through handleException and treated like no
        // value.
        return try {
            val json = AppPreferences.getString(MISAConstant.CACHE_REPORT_GLOBAL_SORTING)
            // GlobalSortingTypeToken carries the full generic type, so Gson builds EReportGroup
            // keys and ReportWithSetting lists rather than plain maps.
            if (json.isNullOrBlank()) null else Gson().fromJson<HashMap<EReportGroup, ArrayList<ReportWithSetting>>>(json, GlobalSortingTypeToken().type)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            null
        }
    }

    private fun onAddToOverviewChanged() {
        // Re-read from AppPreferences after an add-to-overview change; only the overview tab is
        // rebuilt and reloaded, and other tabs use the new map when next selected.
        globalSortingCache = readGlobalSortingCache()
        if (currentGroup == EReportGroup.OVERVIEW) {
            shuffleAndAddReportToGroup()
            getData()
        }
    }

    fun initTabLayout() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabGroup)
        // Old tabs are removed first, so a second call does not show each group twice.
        tabLayout.removeAllTabs()
        EReportGroup.values().forEach {
            tabLayout.addTab(tabLayout.newTab().setText(getString(it.groupName)).setTag(it), it == currentGroup)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab without a group tag counts as the overview; each selection rebuilds the
                // rows for that group and then loads their data.
                currentGroup = tab?.tag as? EReportGroup ?: EReportGroup.OVERVIEW
                shuffleAndAddReportToGroup()
                getData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    fun initRcv() {
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcvReport)
        rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        // Registration needs the binders from initCacheAndBinder. Each row class maps to one
        // binder, so the two caches used as chart rows, ReportCacheRevenue and
        // ReportCacheHumanResource, are drawn as charts.
        adapter.register(ItemRevenueReportSetting::class.java, revenueSettingBinder)
        adapter.register(ReportCacheRevenue::class.java, revenueChartBinder)
        adapter.register(ItemHumanReportSetting::class.java, humanSettingBinder)
        adapter.register(ReportCacheHumanResource::class.java, humanChartBinderCustomer)
        adapter.register(BestSellerInfo::class.java, excellentStaftBinder)
        adapter.register(ItemAccountantSetting::class.java, accountantSettingBinder)
        adapter.register(ItemAccountant::class.java, accountantBinder)
        adapter.register(InitiativeSetting::class.java, initiativeSettingBinder)
        adapter.register(InitiativeChart::class.java, initiativeChartBinder)
        adapter.register(HumanResourceQuantityObject::class.java, hrQuantityBinder)
        adapter.register(HumanResourceVaryObject::class.java, hrVaryBinder)
        adapter.register(HumanResourceStructureObject::class.java, hrStructureBinder)
        adapter.register(CacheHrContractAnalysis::class.java, hrContractAnalysisBinder)
        adapter.register(CacheDayOff::class.java, tkDayOffBinder)
        adapter.register(CacheLateInEarlyOut::class.java, tkLateInEarlyOutBinder)
        adapter.register(CacheFrequency::class.java, tkFrequencyBinder)
        adapter.register(CacheReportByDepartment::class.java, tkLIEOByDepartmentBinder)
        adapter.register(CacheReportAnalysisLeaveType::class.java, analysisLeaveTypeByDepartmentBinder)
        adapter.register(CacheReportLeaveByDepartment::class.java, leaveByDepartmentBinder)
        adapter.register(CacheAttendanceByTime::class.java, tkAttendanceByTimeBinder)
        adapter.register(AnalysisSalaryObject::class.java, prSalaryAnalysisBinder)
        adapter.register(IncomesStructureObject::class.java, prIncomeStructureBinder)
        adapter.register(IncomeByTimeObject::class.java, prIncomeByTimeBinder)
        adapter.register(IncomeByUnitObject::class.java, prIncomeByUnitBinder)
        // String rows are the customize row; it opens CustomizeReportFragment with the current
        // group, the whole sorting map and ShuffleReportCallback for the result.
        adapter.register(String::class.java, ReportCustomizeBinder {
            openSetting(CustomizeReportFragment.newInstance(currentGroup, globalSortingCache, ShuffleReportCallback(this)))
        })
        // The adapter holds items itself, so later changes to items show after a notify call
        // without setting it again.
        adapter.items = items
        rcv.adapter = adapter
        // No item animator, so notifyItemChanged redraws a row in place without a cross-fade.
        rcv.itemAnimator = null
    }

    /**
     * Dựng lại các dòng của nhóm đang chọn: báo cáo đang hiển thị theo thứ tự đã lưu, cuối cùng là
     * dòng "tùy chỉnh báo cáo"
     */
    @SuppressLint("NotifyDataSetChanged")
    fun shuffleAndAddReportToGroup() {
        try {
            if (globalSortingCache == null) {
                // AddToOverviewPopup writes the first configuration when none is stored
                AddToOverviewPopup(mActivity, EReport.REVENUE, currentGroup) {}
                // Read again so the configuration just written is used.
                globalSortingCache = readGlobalSortingCache()
            }
            // Binders learn the group before any row of it is bound.
            setBinderGroup(currentGroup)
            items.clear()
            // Only entries marked isDisplay are added, in stored order; a group absent from the
            // map shows just the customize row. For example [REVENUE shown, ACCOUNTANT hidden]
            // gives the revenue header, the revenue cache as chart row, then the customize string.
            globalSortingCache?.get(currentGroup)?.filter { it.isDisplay }?.forEach { items.addAll(rowsOf(it.eReport)) }
            items.add(getString(R.string.custom_report))
            // The whole list may change, hence notifyDataSetChanged; a failure is reported and
            // leaves items as far as it got.
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Gives the group to the header and single-row binders; the four chart-only binders are not
     * told.
     */
    private fun setBinderGroup(group: EReportGroup) {
        revenueSettingBinder.currentGroup = group
        humanSettingBinder.currentGroup = group
        excellentStaftBinder.currentGroup = group
        accountantSettingBinder.currentGroup = group
        initiativeSettingBinder.currentGroup = group
        hrQuantityBinder.currentGroup = group
        hrVaryBinder.currentGroup = group
        hrStructureBinder.currentGroup = group
        hrContractAnalysisBinder.currentGroup = group
        tkDayOffBinder.currentGroup = group
        tkLateInEarlyOutBinder.currentGroup = group
        tkFrequencyBinder.currentGroup = group
        tkLIEOByDepartmentBinder.currentGroup = group
        analysisLeaveTypeByDepartmentBinder.currentGroup = group
        leaveByDepartmentBinder.currentGroup = group
        prSalaryAnalysisBinder.currentGroup = group
        prIncomeStructureBinder.currentGroup = group
        prIncomeByTimeBinder.currentGroup = group
        prIncomeByUnitBinder.currentGroup = group
        tkAttendanceByTimeBinder.currentGroup = group
    }

    /**
     * Các dòng của một báo cáo, như ReviewReportBottomSheet dựng chúng
     */
    private fun rowsOf(report: EReport): List<Any> = when (report) {
        // Revenue and HR summary use a header item and then the saved filter object, which their
        // chart binder draws; an absent filter gives a new one.
        EReport.REVENUE -> listOf(ItemRevenueReportSetting(), cacheRevenue ?: ReportCacheRevenue())
        EReport.HUMAN_REPORT -> listOf(ItemHumanReportSetting(), cacheHrNewfeed ?: ReportCacheHumanResource())
        // Accountant and ideas get a new header and an empty chart item; the loaded data is placed
        // on that chart item later.
        EReport.ACCOUNTANT -> listOf(ItemAccountantSetting(), ItemAccountant())
        EReport.BEST_SELLER -> listOf(BestSellerInfo())
        EReport.INITIATIVE -> listOf(InitiativeSetting(), InitiativeChart())
        EReport.HR_QUANTITY -> listOf(HumanResourceQuantityObject())
        EReport.HR_VARY -> listOf(HumanResourceVaryObject())
        EReport.HR_STRUCTURE -> listOf(HumanResourceStructureObject())
        // These rows are the cache objects themselves; !! relies on initCacheAndBinder having run,
        // which assigns each of them a value or a default.
        EReport.HR_CONTRACT_ANALYSIS -> listOf(cacheHrContractAnalysis!!)
        EReport.TK_DAY_OFF -> listOf(cacheTkDayOff!!)
        EReport.TK_LATE_IN_EARLY_OUT -> listOf(cacheTkLateInEarlyOut!!)
        EReport.TK_FREQUENCY -> listOf(cacheTkFrequency!!)
        EReport.TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT -> listOf(cacheTkLIEOByDepartment!!)
        EReport.CACHE_REPORT_ANALYSIS_LEAVE_TYPE -> listOf(cacheAnalysisLeaveType!!)
        EReport.CACHE_REPORT_LEAVE_BY_DEPARTMENT -> listOf(cacheLeaveByDepartment!!)
        EReport.TK_ATTENDANCE_BY_TIME -> listOf(cacheAttendanceByTime!!)
        // Payroll rows are new placeholder objects; the binder holds the loaded list.
        EReport.PR_SALARY_ANALYSIS -> listOf(AnalysisSalaryObject())
        EReport.PR_INCOME_STRUCTURE -> listOf(IncomesStructureObject())
        EReport.PR_INCOME_BY_TIME -> listOf(IncomeByTimeObject())
        EReport.PR_INCOME_BY_UNIT -> listOf(IncomeByUnitObject())
    }

    /**
     * Tải dữ liệu của các báo cáo đang có dòng trong nhóm
     */
    fun getData() {
        // A report is requested only when one of its rows is in items, so a tab loads just what it
        // shows; for revenue the presence of its chart row, not its header, decides.
        if (items.any { it is ReportCacheRevenue }) mPresenter.getRevenueReport(cacheRevenue)
        if (items.any { it is ReportCacheHumanResource }) mPresenter.getHumanReport(cacheHrNewfeed)
        if (items.any { it is ItemAccountant }) getAccountant()
        if (items.any { it is BestSellerInfo }) mPresenter.getBestSeller(cacheExcellentStaff)
        if (items.any { it is InitiativeChart }) getInitiative()
        if (items.any { it is HumanResourceQuantityObject }) getHrQuantity()
        if (items.any { it is HumanResourceVaryObject }) getHrVary()
        if (items.any { it is HumanResourceStructureObject }) getHrStructure()
        if (items.any { it is CacheHrContractAnalysis }) getContractAnalysis()
        if (items.any { it is CacheDayOff }) getTkDayOff()
        if (items.any { it is CacheLateInEarlyOut }) getTkLIEO()
        if (items.any { it is CacheFrequency }) getTkFrequency()
        if (items.any { it is CacheReportByDepartment }) getTkLieoByDepartment()
        if (items.any { it is CacheReportAnalysisLeaveType }) getReportAnalysisLeaveType()
        if (items.any { it is CacheReportLeaveByDepartment }) getReportLeaveByDepartment()
        if (items.any { it is CacheAttendanceByTime }) getAttendanceByTime()
        if (items.any { it is AnalysisSalaryObject }) getPrSalaryAnalysis()
        if (items.any { it is IncomesStructureObject }) getPrIncomeStructure()
        if (items.any { it is IncomeByTimeObject }) getPrIncomeByTime()
        if (items.any { it is IncomeByUnitObject }) getPrIncomeByUnit()
    }

    /**
     * Redraws only the first row that matches; no match does nothing.
     */
    private fun notifyRow(predicate: (Any) -> Boolean) {
        val index = items.indexOfFirst(predicate)
        if (index >= 0) adapter.notifyItemChanged(index)
    }

    /**
     * Khoảng ngày mặc định của các báo cáo: tháng này
     */
    private fun thisMonth(): Pair<String, String> {
        // range is read right after the call, so it holds the dates only when the callback ran
        // synchronously; a date that can't be formatted gives an empty string.
        var range = Pair("", "")
        // All report dates here use this pattern, with milliseconds and the zone offset.
        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(TimeFilterEnum.THIS_MONTH.code)) { fDate, tDate ->
            range = Pair(
                DateTimeUtil.convertDateToString(fDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") ?: "",
                DateTimeUtil.convertDateToString(tDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") ?: ""
            )
        }
        return range
    }

    fun getAccountant() {
        // The binder's loading flag is set here and cleared by handleAccountantResponse; a missing
        // filter sends a new CacheAccountant.
        accountantBinder.setShowLoading(true)
        mPresenter.getAccountantReport(cacheAccountant ?: CacheAccountant(), AccountantReportObserver(this))
    }

    fun handleAccountantResponse(data: AccountantReportData?) {
        accountantBinder.setShowLoading(false)
        val index = items.indexOfFirst { it is ItemAccountant }
        if (index >= 0) {
            // The row is replaced by a new ItemAccountant holding the data; with no such row the
            // data is dropped, though loading is still turned off.
            items[index] = ItemAccountant(data)
            adapter.notifyItemChanged(index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountantSettingChange(cache: CacheAccountant) {
        // Only the header is redrawn here; the chart reloads only when its row is shown.
        cacheAccountant = cache
        notifyRow { it is ItemAccountantSetting }
        if (items.any { it is ItemAccountant }) getAccountant()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInitiativeSettingChange(event: CacheInitiativeChangeEvent) {
        // The event carries no filter, so the saved one is read again; nothing stored gives a new
        // CacheInitiative.
        cacheInitiative = readCache("REPORT_INITIATIVE") ?: CacheInitiative()
        if (items.any { it is InitiativeChart }) getInitiative()
    }

    fun getInitiative() {
        mPresenter.getChartInitiative(cacheInitiative ?: CacheInitiative(), ChartInitiativesLoader(this))
    }

    fun handleChartInitiativeResponse(data: ArrayList<ItemChartInitiative>?) {
        (items.firstOrNull { it is InitiativeChart } as? InitiativeChart)?.let {
            // The chart row is changed in place and its loading flag cleared; without that row the
            // data is discarded and the notify finds nothing.
            it.list = data
            it.isShowLoading = false
        }
        notifyRow { it is InitiativeChart }
    }

    private fun saveHrSetting() {
        // All three HR filters live in one object, so saving after one year pick writes the other
        // two as they are in memory as well.
        AppPreferences.setString("CACHE_HUMAN_RESOURCE_SETTING", cacheHr?.let { MISACommon.convertObjectToJson(it) })
    }

    /**
     * Builds an HR request for one unit. statisticsValue is the year's digits, or null without a
     * year, except that type 3 always sends "3".
     */
    private fun hrParam(unitId: String?, unitName: String?, year: Int? = null, type: Int? = null) = HumanResourceParam(organizationUnitID = unitId).apply {
        organizationUnitName = unitName
        statisticsType = type
        statisticsValue = if (type == 3) "3" else year?.toString()
        isReload = false
    }

    /**
     * The unit stored by getDefaultEmployeeOrganization or
     * DashboardPresenterEmployeeOrganizationCallback, or null when none is stored.
     */
    private fun defaultUnit(): OrganizationEntity? = readCache("CACHE_GET_ALL_ORGANIZATION_OU")

    fun getHrQuantity() {
        // The old list is cleared and the row redrawn before the request, so old figures don't
        // stay while the new ones load. The saved unit's ID and name each fall back separately to
        // the default unit's.
        hrQuantityBinder.listItem.clear()
        notifyRow { it is HumanResourceQuantityObject }
        val unit = cacheHr?.hrQuantity?.currentUnit
        mPresenter.getHumanResourceQuantity(hrParam(unit?.organizationUnitID ?: defaultUnit()?.organizationUnitID,
            unit?.organizationUnitName ?: defaultUnit()?.organizationUnitName, hrQuantityBinder.yearSelected, cacheHr?.hrQuantity?.statisticType))
    }

    fun getHrVary() {
        // Same as getHrQuantity but without a statistic type.
        hrVaryBinder.listItem.clear()
        notifyRow { it is HumanResourceVaryObject }
        val unit = cacheHr?.hrVary?.currentUnit
        mPresenter.getHumanResourceVary(hrParam(unit?.organizationUnitID ?: defaultUnit()?.organizationUnitID,
            unit?.organizationUnitName ?: defaultUnit()?.organizationUnitName, hrVaryBinder.yearSelected))
    }

    fun getHrStructure() {
        // Structure sends only the unit, with no year or type.
        hrStructureBinder.mListItem.clear()
        notifyRow { it is HumanResourceStructureObject }
        val unit = cacheHr?.hrStructure?.currentUnit
        mPresenter.getHumanResourceStructure(hrParam(unit?.organizationUnitID ?: defaultUnit()?.organizationUnitID,
            unit?.organizationUnitName ?: defaultUnit()?.organizationUnitName))
    }

    fun getContractAnalysis() {
        // Data is cleared first; the presenter callback sets the result and redraws the row, which
        // is found again at that time.
        hrContractAnalysisBinder.listData = null
        notifyRow { it is CacheHrContractAnalysis }
        mPresenter.getContractAnalysis(cacheHrContractAnalysis ?: CacheHrContractAnalysis()) {
            hrContractAnalysisBinder.listData = it
            notifyRow { row -> row is CacheHrContractAnalysis }
        }
    }

    fun getTkDayOff() {
        // Saved dates win; this month fills a missing start and a missing end each on its own.
        val (fromDate, toDate) = thisMonth()
        mPresenter.getReportDayOff(ReportDayOffParam(
            organizationUnitID = cacheTkDayOff?.organizationUnitID,
            fromDate = cacheTkDayOff?.fromDate ?: fromDate,
            toDate = cacheTkDayOff?.toDate ?: toDate,
            attendanceType = cacheTkDayOff?.attendanceType,
            optionLeaveTheMost = cacheTkDayOff?.optionLeaveTheMost,
            numberLeaveTheMost = cacheTkDayOff?.numberLeaveTheMost,
            quantity = cacheTkDayOff?.quantity
        ), DayOffListObserver(this))
    }

    fun getTkLIEO() {
        val (fromDate, toDate) = thisMonth()
        // Without a saved view the late/early times criterion is used; the display limit is set on
        // the built parameter.
        mPresenter.getReportLateInEarlyOut(ReportLateInEarlyOutParam(
            organizationUnitID = cacheTkLateInEarlyOut?.organizationUnitID,
            fromDate = cacheTkLateInEarlyOut?.fromDate ?: fromDate,
            toDate = cacheTkLateInEarlyOut?.toDate ?: toDate,
            StatisticalCriteria = cacheTkLateInEarlyOut?.currenViewBy?.statisticalID ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID,
            totalEmployee = cacheTkLateInEarlyOut?.totalEmployee,
            numberLateEarly = cacheTkLateInEarlyOut?.numberLateEarly
        ).apply { optionLimitDisplay = cacheTkLateInEarlyOut?.optionLimitDisplay }, LateInEarlyOutListObserver(this))
    }

    fun getTkFrequency() {
        val (fromDate, toDate) = thisMonth()
        // Frequency reuses the late/early parameter type with its own saved filter and the same
        // criterion default.
        mPresenter.getReportFrequency(ReportLateInEarlyOutParam(
            organizationUnitID = cacheTkFrequency?.organizationUnitID,
            fromDate = cacheTkFrequency?.fromDate ?: fromDate,
            toDate = cacheTkFrequency?.toDate ?: toDate,
            StatisticalCriteria = cacheTkFrequency?.currentViewBy?.statisticalID ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
        ), FrequencyListObserver(this))
    }

    fun getTkLieoByDepartment() {
        val (fromDate, toDate) = thisMonth()
        // The criterion goes to TypeLateInEarlyOut here, with the same default as the other
        // late/early reports.
        mPresenter.getReportLateInEarlyOutByDepartment(ReportLateInEarlyOutByDepartmentParam(
            fromDate = cacheTkLIEOByDepartment?.fromDate ?: fromDate,
            toDate = cacheTkLIEOByDepartment?.toDate ?: toDate,
            organizationUnitID = cacheTkLIEOByDepartment?.organizationUnitID,
            TypeLateInEarlyOut = cacheTkLIEOByDepartment?.currentViewBy?.statisticalID ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
        ), LateInEarlyOutByDepartmentObserver(this))
    }

    fun getReportAnalysisLeaveType() {
        val (fromDate, toDate) = thisMonth()
        // Data is cleared and the row redrawn before the request; draft first is off and the
        // dashboard flag is on.
        analysisLeaveTypeByDepartmentBinder.listData = null
        notifyRow { it is CacheReportAnalysisLeaveType }
        mPresenter.getReportAnalysisLeaveType(ReportAnalysisLeaveTypeParam(
            organizationUnitID = cacheAnalysisLeaveType?.organizationUnitID,
            fromDate = cacheAnalysisLeaveType?.fromDate ?: fromDate,
            toDate = cacheAnalysisLeaveType?.toDate ?: toDate,
            isDraftFirst = false,
            isDashboard = true
        ), LeaveTypeCallback(this))
    }

    fun getReportLeaveByDepartment() {
        val (fromDate, toDate) = thisMonth()
        leaveByDepartmentBinder.listData = null
        notifyRow { it is CacheReportLeaveByDepartment }
        // A missing quantity sends 10; unlike the leave-type report this one sets isDraftFirst.
        mPresenter.getReportLeaveByDepartment(ReportLeaveByDepartmentParam(
            organizationUnitID = cacheLeaveByDepartment?.organizationUnitID,
            quantity = cacheLeaveByDepartment?.quantity ?: 10,
            fromDate = cacheLeaveByDepartment?.fromDate ?: fromDate,
            toDate = cacheLeaveByDepartment?.toDate ?: toDate,
            attendanceType = cacheLeaveByDepartment?.attendanceType,
            isDraftFirst = true
        ), LeaveByDepartmentObserver(this))
    }

    fun getAttendanceByTime() {
        tkAttendanceByTimeBinder.listData = null
        notifyRow { it is CacheAttendanceByTime }
        // The saved filter itself, or a new default, is the request; the callback stores the list
        // and redraws.
        mPresenter.getAttendanceByTime(cacheAttendanceByTime ?: CacheAttendanceByTime()) {
            tkAttendanceByTimeBinder.listData = it
            notifyRow { row -> row is CacheAttendanceByTime }
        }
    }

    fun getPrSalaryAnalysis() {
        val cache = cachePrSalaryAnalysis
        // With no saved bands the four ranges in the JSON below are sent, and salary type defaults
        // to 1; results are shown sorted by fromSalary, smallest first, and a null list shows
        // none.
        mPresenter.getAnalysisSalaryReport(AnalysisSalaryParam(false, false, cache?.jobPositionID, cache?.organizationUnitID,
            cache?.listPeriodSalaryDataString
                ?: "[{\"From\":0,\"To\":10000000},{\"From\":10000000,\"To\":20000000},{\"From\":20000000,\"To\":30000000},{\"From\":30000000,\"To\":999999999999}]",
            cache?.salaryTypeSelected ?: 1)) { list ->
            prSalaryAnalysisBinder.mListItem = ArrayList(list?.sortedBy { it.fromSalary } ?: arrayListOf())
            notifyRow { it is AnalysisSalaryObject }
        }
    }

    fun getPrIncomeStructure() {
        val (fromDate, toDate) = thisMonth()
        val cache = cachePrIncomeStructure
        // Saved dates win over this month; items show from the highest valueSalary down, and a
        // null list shows none.
        mPresenter.getIncomeStructureReport(IncomeStructureParam(null, null, cache?.fromDate ?: fromDate, false, false,
            cache?.organizationUnitID, cache?.jobPositionID, cache?.toDate ?: toDate, 0)) { list ->
            prIncomeStructureBinder.mListItem = ArrayList(list?.sortedByDescending { it.valueSalary } ?: arrayListOf())
            notifyRow { it is IncomesStructureObject }
        }
    }

    fun getPrIncomeByTime() {
        val cache = cachePrIncomeByTime
        // As PayRollReportFragment.getIncomeByTimeData: the year view (period 4) spans this year and the three before
        // it, month and quarter views the chosen year
        val byYear = cache?.currentPeriod == EReportingPeriod.YEAR.code + 1
        // Example with period 4 in year Y: the span runs from the first day of Y-3 to the last day
        // of Y and the request carries 3 and no year. With period 2, also sent when no period is
        // saved, and saved year S: the first to the last day of S and year S. Only the date parts
        // are set; the time of day stays the current one.
        val year = if (byYear) Calendar.getInstance().get(Calendar.YEAR) else cache?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR)
        val fromDate = Calendar.getInstance().apply { set(Calendar.YEAR, if (byYear) year - 3 else year); set(Calendar.DAY_OF_YEAR, 1) }
        // getActualMaximum is read after the year is set, so a leap year ends on day 366.
        val toDate = Calendar.getInstance().apply { set(Calendar.YEAR, year); set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR)) }
        // Points are sorted by reportTime before they reach the binder.
        mPresenter.getIncomeByTimeReport(IncomeByTimeParam(
            DateTimeUtil.convertDateToString(fromDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"), false, false,
            cache?.jobPositionID, cache?.organizationUnitID,
            DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
            cache?.currentPeriod ?: 2, if (byYear) 3 else null, if (byYear) null else year)) { list ->
            prIncomeByTimeBinder.mListItem = ArrayList(list?.sortedBy { it.reportTime } ?: arrayListOf())
            notifyRow { it is IncomeByTimeObject }
        }
    }

    fun getPrIncomeByUnit() {
        val (fromDate, toDate) = thisMonth()
        val cache = cachePrIncomeByUnit
        // Saved dates win over this month; units show from the highest averageSalary down.
        mPresenter.getIncomeByUnitReport(IncomeByUnitParam(null, null, cache?.fromDate ?: fromDate, false, false,
            cache?.organizationUnitID, cache?.jobPositionID, cache?.toDate ?: toDate, 0)) { list ->
            prIncomeByUnitBinder.mListItem = ArrayList(list?.sortedByDescending { it.averageSalary } ?: arrayListOf())
            notifyRow { it is IncomeByUnitObject }
        }
    }

    /**
     * Header-based reports answer here: the chart binder keeps the list, possibly null, and the
     * chart row is redrawn.
     */
    override fun onLoadRevenueReportSuccess(listItem: ArrayList<RevenueReportItem>?) {
        revenueChartBinder.listItem = listItem
        notifyRow { it is ReportCacheRevenue }
    }

    override fun onLoadHumanReportSuccess(listItem: ArrayList<HumanReportItem>?) {
        humanChartBinderCustomer.listItem = listItem
        notifyRow { it is ReportCacheHumanResource }
    }

    override fun hideAccountantReport() {
        // Drops the accountant's header and chart rows from the current list only; they return at
        // the next rebuild if still marked shown.
        items.removeAll { it is ItemAccountant || it is ItemAccountantSetting }
        adapter.notifyDataSetChanged()
    }

    override fun getBestSellerSuccess(list: ArrayList<BestSellerInfo>) {
        // The shimmer placeholder is turned off once data arrives.
        excellentStaftBinder.listItem = list
        excellentStaftBinder.isShowShimmer = false
        notifyRow { it is BestSellerInfo }
    }

    /**
     * A null list becomes empty so the binder never keeps null.
     */
    override fun getHumanResourceQuantitySuccess(listQuantity: ArrayList<HumanResourceQuantityObject>?) {
        hrQuantityBinder.listItem = listQuantity ?: ArrayList()
        notifyRow { it is HumanResourceQuantityObject }
    }

    override fun getHumanResourceVarySuccess(listVary: ArrayList<HumanResourceVaryObject>?) {
        hrVaryBinder.listItem = listVary ?: ArrayList()
        notifyRow { it is HumanResourceVaryObject }
    }

    override fun getHumanResourceStructure(listStructure: ArrayList<HumanResourceStructureObject>?) {
        hrStructureBinder.mListItem = listStructure ?: ArrayList()
        notifyRow { it is HumanResourceStructureObject }
    }
}
