/*
 * Shows a time-sheet dashboard with four sections: day off, late in/early out, frequency, and late
 * in/early out by department. Each section is driven by a settings object read as JSON from
 * AppPreferences, or by defaults built from the cached default organization and this month's date
 * range. initView reads those caches and fires one presenter request per section. The success
 * overrides below hide each section's loader and fill its RecyclerView adapter or, for the
 * by-department section, rebuild a bar chart. Settings screens hand back a new cache object
 * through a callback that replaces the field and re-runs that section's request, and pull to
 * refresh re-runs all four.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartment
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.amis.data.enums.timesheet.EnumTimeSheetReportType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.EmployeeDayOffAdapter
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.FrequencyReportAdapter
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.LateInEarlyOutReportAdapter
import com.cyretro.amis.screen.main.dashboard.timesheetreport.frequencydetail.ReportFrequencyDetailFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.SettingTimeSheetReportFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.viewmore.lisrearlyout.ReportLateInEarlyOutViewMoreFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff.DayOffViewMoreFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * Implements the view side of ITimeSheetReport. Each request method reads the current cache object
 * for its section, builds a param and calls mPresenter, and the matching ...Success override
 * consumes the response. Every method catches Exception and passes it to
 * MISACommon.handleException, so a failure stops the rest of that one method but not the others.
 */
class TimeSheetReportFragment : BaseFragment<ITimeSheetReport.ITimeSheetReportPresenter>(),
    ITimeSheetReport.ITimeSheetReportView {
    /**
     * mListReportDayOff: danh sách báo cáo nghỉ sau khi xử lý 3 bản ghi đầu tiên
     * mListReportDayOffDefault: danh sách nghỉ dạng mặc định
     * mListDataLateInEarlyOut: danh sách vào trễ về sớm sau khi xử lý 3 bản ghi đầu tiên
     * mListDataLateInEarlyOutDefault: danh sách báo cáo vào trễ về sớm mặc định
     * cacheTkDayOff: object lưu lại key báo cáo ngày nghỉ
     * cacheTkLateInEarlyOut: object lưu lại key báo cáo vào trễ về sớm
     * cacheTkFrequency: object lưu lại key báo cáo tần suất
     * cacheTkLIEOByDepartment: object lưu lại key Vào trễ, Về sớm theo phòng ban
     * */
    private var mListReportDayOff: ArrayList<ReportDayOffObject> = arrayListOf()
    /**
     * The day-off and late-in/early-out sections each keep two lists. The ...Default list holds
     * the whole last response and is what the view-more screens receive as JSON. The list without
     * that suffix is what the adapter shows: at most the first 3 records. Example: a response of 5
     * records leaves 5 in mListReportDayOffDefault and 3 in mListReportDayOff.
     */
    private var mListReportDayOffDefault: ArrayList<ReportDayOffObject> = arrayListOf()
    private var mListDataLateInEarlyOut: ArrayList<ReportLateInEarlyOutObject> = arrayListOf()
    private var mListDataLateInEarlyOutDefault: ArrayList<ReportLateInEarlyOutObject> = arrayListOf()
    /**
     * Attendance types from getAllAttendanceSuccess, passed as JSON to the day-off settings
     * screen; stays an empty list until that callback runs.
     */
    private var mListAttendanceTye: ArrayList<AttendanceType>? = arrayListOf()
    /**
     * Attendance type IDs joined by ';' in processListAttendanceID, for example "1;4;7". Used as
     * the day-off attendanceType only when the day-off cache has none.
     */
    private var mAttendanceTypeID: String? = ""

    /**
     * Start and end of this month, replaced in initView through DateTimeUtil.getTimeFilterByEnum.
     * Every request formats and sends these when its cache carries no fromDate or toDate.
     */
    var fromDateDefault = Calendar.getInstance()
    var toDateDefault = Calendar.getInstance()
    /**
     * Settings for each section. getCacheReport fills all four, from saved JSON or from defaults,
     * and the settings callbacks in initEvents replace them. The request methods read them on each
     * call, so whatever object sits here decides the next request.
     */
    private var cacheTkDayOff: CacheDayOff? = null
    private var cacheTkLateInEarlyOut: CacheLateInEarlyOut? = null
    private var cacheTkFrequency: CacheFrequency? = null
    private var cacheTkLIEOByDepartment: CacheReportByDepartment? = null
    /**
     * Organization parsed from the CACHE_GET_ALL_ORGANIZATION_OU preference in initView; its ID,
     * code, name and MISACode seed the default caches. When it is null those default fields are
     * null too, and each header falls back to the all-organization string.
     */
    private var defaultOrganization: OrganizationEntity? = null
    /**
     * mEmployeeDayOffAdapter: adapter nghỉ phép
     * mLateInEarlyOutReportAdapter: adapter báo cáo vào trễ, về sớm
     * mFrequencyReportAdapter: adapter báo cáo tần suất
     * */
    private var mEmployeeDayOffAdapter: EmployeeDayOffAdapter? = null
    /**
     * Created in the initRcv... methods and null before those run; earlier calls go through ?. and
     * do nothing.
     */
    private var mLateInEarlyOutReportAdapter: LateInEarlyOutReportAdapter? = null
    private var mFrequencyReportAdapter: FrequencyReportAdapter? = null

    /**
     * lấy danh sách cache data
     */
    private fun getCacheReport() {
        // Runs once from initView, after defaultOrganization and the date defaults are set there.
        // For each section it builds a default cache, then, if the saved preference string is
        // non-empty, replaces the whole object with the parsed JSON, so no default field survives
        // into a saved cache. Only the day-off request is started here; initView starts the other
        // three. An exception in any step skips every later step, leaving the later cache fields
        // as they were, which is null on first entry.
        try {
            // lấy cache ngày nghỉ
            val cacheTkDayOffStr = AppPreferences.getString("CACHE_REPORT_DAY_OFF")
            // Khởi tạo param default
            cacheTkDayOff = CacheDayOff().apply {
                // toIntOrNull turns a non-numeric organization ID into null instead of throwing.
                // The string form is kept separately in currentUnit.
                organizationUnitID = defaultOrganization?.organizationUnitID?.toIntOrNull()
                currentUnit = OrganizationTimeSheetEntity()
                currentUnit?.apply {
                    organizationUnitID = defaultOrganization?.organizationUnitID
                    organizationUnitCode = defaultOrganization?.organizationUnitCode
                    organizationUnitName = defaultOrganization?.organizationUnitName
                    MISACode = defaultOrganization?.MISACode
                }
                // Default day-off settings: both options are 0 and quantity is 20, sent as-is in
                // the ReportDayOffParam.
                optionLeaveTheMost = 0
                numberLeaveTheMost = 0
                quantity = 20
            }
            if (!cacheTkDayOffStr.isNullOrEmpty()) {
                cacheTkDayOff =
                    MISACommon.convertJsonToObject(cacheTkDayOffStr, CacheDayOff::class.java)
            }
            // The day-off request needs attendance type IDs. With none saved, getAllAttendance is
            // called instead, and getAllAttendanceSuccess issues the day-off request once it has
            // the joined ID string. Otherwise the saved IDs are used straight away.
            if (cacheTkDayOff?.attendanceType.isNullOrEmpty()) {
                mPresenter.getAllAttendance()
            }else{
                getListReportDayOff()
            }

            //lấy cache vào trễ về sớm
            val cacheTkLateInEarlyOutStr =
                AppPreferences.getString("CACHE_REPORT_LATE_IN_EARLY_OUT")
            // Khởi tạo param default
            cacheTkLateInEarlyOut = CacheLateInEarlyOut().apply {
                organizationUnitID = defaultOrganization?.organizationUnitID?.toIntOrNull()
                currentUnit = OrganizationTimeSheetEntity().apply {
                    organizationUnitID = defaultOrganization?.organizationUnitID
                    organizationUnitCode = defaultOrganization?.organizationUnitCode
                    organizationUnitName = defaultOrganization?.organizationUnitName
                    MISACode = defaultOrganization?.MISACode
                }
                // Default late-in/early-out settings: optionLimitDisplay 0, totalEmployee 20 and
                // numberLateEarly 0.
                optionLimitDisplay = 0
                totalEmployee = 20
                numberLateEarly = 0
            }

            // cache lại data
            if (!cacheTkLateInEarlyOutStr.isNullOrEmpty()) {
                cacheTkLateInEarlyOut =
                    MISACommon.convertJsonToObject(
                        cacheTkLateInEarlyOutStr,
                        CacheLateInEarlyOut::class.java
                    )
            }
            // lấy cache tần suất
            val cacheTkFrequencyStr =
                AppPreferences.getString("CACHE_REPORT_FREQUENCY")
            // Khởi tạo param default
            cacheTkFrequency = CacheFrequency().apply {
                // The frequency and by-department defaults carry only the organization. Their date
                // range and statistical criterion come from the fallbacks in the request methods.
                organizationUnitID = defaultOrganization?.organizationUnitID?.toIntOrNull()
                currentUnit = OrganizationTimeSheetEntity().apply {
                    organizationUnitID = defaultOrganization?.organizationUnitID
                    organizationUnitCode = defaultOrganization?.organizationUnitCode
                    organizationUnitName = defaultOrganization?.organizationUnitName
                    MISACode = defaultOrganization?.MISACode
                }
            }
            if (!cacheTkFrequencyStr.isNullOrEmpty()) {
                cacheTkFrequency =
                    MISACommon.convertJsonToObject(cacheTkFrequencyStr, CacheFrequency::class.java)
            }
            // lay cache vào trễ về sớm theo phòng ban
            val cacheTkLIEOByDepartmentStr =
                AppPreferences.getString("CACHE_REPORT_BY_DEPARTMENT")
            // Khởi tạo param default
            cacheTkLIEOByDepartment = CacheReportByDepartment().apply {
                organizationUnitID = defaultOrganization?.organizationUnitID?.toIntOrNull()
                currentUnit = OrganizationTimeSheetEntity().apply {
                    organizationUnitID = defaultOrganization?.organizationUnitID
                    organizationUnitCode = defaultOrganization?.organizationUnitCode
                    organizationUnitName = defaultOrganization?.organizationUnitName
                    MISACode = defaultOrganization?.MISACode
                }
            }
            if (!cacheTkLIEOByDepartmentStr.isNullOrEmpty()) {
                cacheTkLIEOByDepartment = MISACommon.convertJsonToObject(
                    cacheTkLIEOByDepartmentStr,
                    CacheReportByDepartment::class.java
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * check quyền xem quản trị của user, user k có quyền sẽ bị ẩn các chức năng popup chọn màn chính
     * */
    private fun checkUserPermission(){
        // Reads four permission flags and picks one of three toolbar states. With only the
        // time-sheet and payroll flags set, it shows the popup arrow, enables the toolbar (whose
        // click opens the dashboard chooser) and hides back. With only the time-sheet flag set, it
        // hides the arrow and back and disables the toolbar. Any other mix, for example dashboard
        // access, shows back, which pops this fragment, and hides the arrow. A disabled toolbar
        // does not fire its click listener.
        try{
            if(!AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
                && !AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
                && AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
                && AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")){
                requireView().findViewById<AppCompatImageView>(R.id.ivShowPopupTimeSheet).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.llToolbarTimeSheet).isEnabled = true
                requireView().findViewById<ImageView>(R.id.ivTimeSheetBack).visibility = View.GONE
            }
            else if(!AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
                && !AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
                && AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
                && !AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL"))
            {
                requireView().findViewById<AppCompatImageView>(R.id.ivShowPopupTimeSheet).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.llToolbarTimeSheet).isEnabled = false
                requireView().findViewById<ImageView>(R.id.ivTimeSheetBack).visibility = View.GONE
            }
            else{
                // This fallback also covers every combination where the time-sheet flag is false.
                requireView().findViewById<ImageView>(R.id.ivTimeSheetBack).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.ivShowPopupTimeSheet).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.llToolbarTimeSheet).isEnabled = false
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * getListReportDayOff: lấy danh sách nghỉ phép khi danh sách key cache báo cáo nghỉ
     * phép khác null
     */
    private fun getListReportDayOff() {
        // Resets the day-off section before a new request. Both lists are emptied and the adapter
        // notified so stale rows disappear, the no-data label is hidden, and the loader is shown
        // until getReportDayOffSuccess hides it. The clear matters because getReportDayOffSuccess
        // appends to mListReportDayOff, rather than replacing it, when more than 3 records arrive.
        try {
            mListReportDayOff.clear()
            mListReportDayOffDefault.clear()
            mEmployeeDayOffAdapter?.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvDayOffNoData).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.viewLoadingDayOff).visibility =
                View.VISIBLE
            // Each cache field wins over its fallback: dates default to this month's range and
            // attendanceType to the joined IDs in mAttendanceTypeID. The options and quantity are
            // sent as null when the cache is null.
            val param = ReportDayOffParam(
                organizationUnitID = cacheTkDayOff?.organizationUnitID,
                fromDate = cacheTkDayOff?.fromDate ?: DateTimeUtil.convertDateToString(
                    fromDateDefault.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                ),
                toDate = cacheTkDayOff?.toDate ?: DateTimeUtil.convertDateToString(
                    toDateDefault.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                ),
                attendanceType = cacheTkDayOff?.attendanceType ?: mAttendanceTypeID,
                optionLeaveTheMost = cacheTkDayOff?.optionLeaveTheMost,
                numberLeaveTheMost = cacheTkDayOff?.numberLeaveTheMost,
                quantity = cacheTkDayOff?.quantity
            )
            mPresenter.getReportDayOff(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * getListReportLateInEarlyOut: lấy danh sách đi muôn về sớm trong ngày bắt đầu đến ngày kết
     * thúc
     */
    private fun getListReportLateInEarlyOut() {
        // Same reset-then-request pattern as getListReportDayOff, for the late-in/early-out list.
        // getReportLateInEarlyOutSuccess relies on the clear of mListDataLateInEarlyOut done here.
        try {
            mListDataLateInEarlyOut.clear()
            mListDataLateInEarlyOutDefault.clear()
            mLateInEarlyOutReportAdapter?.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvLateInEarlyNoData).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.viewLoadingLateInEarlyOut).visibility =
                View.VISIBLE
            val organizationUnitID = cacheTkLateInEarlyOut?.organizationUnitID
            val fromDate = cacheTkLateInEarlyOut?.fromDate ?: DateTimeUtil.convertDateToString(
                fromDateDefault.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            val toDate = cacheTkLateInEarlyOut?.toDate ?: DateTimeUtil.convertDateToString(
                toDateDefault.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            // The statistical criterion chosen in settings is read through currenViewBy; with
            // none, EnumStatisticalCriteria.TimesLateInEarlyOut is sent.
            val reportType =
                cacheTkLateInEarlyOut?.currenViewBy?.statisticalID
                    ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            // Holds the cached totalEmployee value, which is sent as totalEmployee.
            val numberMinuteLate = cacheTkLateInEarlyOut?.totalEmployee
            val param = ReportLateInEarlyOutParam(
                organizationUnitID = organizationUnitID,
                fromDate = fromDate,
                toDate = toDate,
                StatisticalCriteria = reportType,
                totalEmployee = numberMinuteLate,
                numberLateEarly = cacheTkLateInEarlyOut?.numberLateEarly
            )
            // optionLimitDisplay is sent only when MISACommon.isMisa() returns false. The other
            // two fields are set to the same cache values the constructor already received.
            if (!MISACommon.isMisa()) {
                param.optionLimitDisplay = cacheTkLateInEarlyOut?.optionLimitDisplay
                param.numberLateEarly = cacheTkLateInEarlyOut?.numberLateEarly
                param.totalEmployee = cacheTkLateInEarlyOut?.totalEmployee
            }
            mPresenter.getReportLateInEarlyOut(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * getMaxSixCharacterValue: lấy tối đa 7 ký tự của chuỗi truyền vào, dài hơn thì thêm "..."
     */
    private fun getMaxSixCharacterValue(strValue: String): String {
        // Builds the x-axis label for one chart bar. Strings longer than 7 characters keep their
        // first 7 and gain "...", and shorter ones pass unchanged. Example: "Accounting" (10
        // characters) becomes "Account...", while "Sales" stays "Sales". An exception leaves the
        // empty string as the result.
        var value = ""
        try {
            val strBuilder = StringBuilder()
            if (strValue.length > 7) {
                strBuilder.append(strValue.substring(0, 7))
                strBuilder.append("...")
            } else {
                strBuilder.append(strValue)
            }
            value = strBuilder.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return value
    }

    /**
     * getReportFrequency: lấy dữ liệu báo cáo tần suất
     */
    private fun getReportFrequency() {
        // Shows the frequency loader and requests the report. Unlike the list sections, it does
        // not clear the adapter first, so old rows stay visible until getReportFrequencySuccess
        // replaces listFrequency.
        try {
            requireView().findViewById<FrameLayout>(R.id.viewLoadingFrequency).visibility =
                View.VISIBLE
            val organizationUnitID = cacheTkFrequency?.organizationUnitID
            val fromDate = cacheTkFrequency?.fromDate ?: DateTimeUtil.convertDateToString(
                fromDateDefault.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            val toDate = cacheTkFrequency?.toDate ?: DateTimeUtil.convertDateToString(
                toDateDefault.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            val reportType = cacheTkFrequency?.currentViewBy?.statisticalID
                ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            // Reuses ReportLateInEarlyOutParam with only organization, dates and criterion set.
            // The criterion falls back to TimesLateInEarlyOut, as in the late-in/early-out
            // request.
            val param = ReportLateInEarlyOutParam(
                organizationUnitID = organizationUnitID,
                fromDate = fromDate,
                toDate = toDate,
                StatisticalCriteria = reportType
            )
            mPresenter.getReportFrequency(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * getReportLateInEarlyOutByDepartmentData: lấy dữ liệu báo cáo Vào trễ, về sớm theo phòng ban
     */
    private fun getReportLateInEarlyOutByDepartmentData() {
        // Shows the by-department loader and hides its no-data label before requesting;
        // getReportLateInEarlyOutByDepartmentSuccess reverses both and redraws the chart.
        try {
            requireView().findViewById<FrameLayout>(R.id.viewLoadingByDepartment).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvByDepartmentNoData).visibility =
                View.GONE
            val organizationUnitID = cacheTkLIEOByDepartment?.organizationUnitID
            val fromDate = cacheTkLIEOByDepartment?.fromDate
                ?: DateTimeUtil.convertDateToString(
                    fromDateDefault.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            val toDate = cacheTkLIEOByDepartment?.toDate ?: DateTimeUtil.convertDateToString(
                toDateDefault.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            val reportType = cacheTkLIEOByDepartment?.currentViewBy?.statisticalID
                ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            // For this request the criterion ID travels in TypeLateInEarlyOut, not
            // StatisticalCriteria.
            val param = ReportLateInEarlyOutByDepartmentParam(
                fromDate = fromDate,
                toDate = toDate,
                organizationUnitID = organizationUnitID,
                TypeLateInEarlyOut = reportType
            )
            mPresenter.getReportLateInEarlyOutByDepartment(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initEvents: khởi tạo các sự kiện
     */
    private fun initEvents() {
        // Wires every click, refresh and settings callback, and runs after the initRcv... methods.
        // Every click handler except the toolbar's first passes the clicked view to
        // MISACommon.disableView. Screens opened here are added into the frmHumanResource
        // container.
        try {
            requireView().findViewById<ImageView>(R.id.ivTimeSheetBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            // xem nhiều hơn ngày nghỉ
            requireView().findViewById<TextView>(R.id.tvViewMoreDayOff).setOnClickListener {
                MISACommon.disableView(it)
                // Sends the full day-off response, not just the 3 rows shown, so the view-more
                // screen lists every record from the last request.
                val listDayOffJson = Gson().toJsonTree(mListReportDayOffDefault).toString()
                navigator.addFragment(
                    R.id.frmHumanResource,
                    DayOffViewMoreFragment.newInstance(listDayOffJson)
                )
            }
            // xem thêm vào trể về sớm
            requireView().findViewById<TextView>(R.id.tvViewMoreEarlyOut).setOnClickListener {
                MISACommon.disableView(it)
                // Likewise passes every late-in/early-out record from the last response as JSON.
                val mListLateInEarlyOut = Gson().toJsonTree(mListDataLateInEarlyOutDefault).toString()
                navigator.addFragment(
                    R.id.frmHumanResource, ReportLateInEarlyOutViewMoreFragment.newInstance(
                        mListLateInEarlyOut
                    )
                )
            }
            // setting vào trễ về sớm
            requireView().findViewById<AppCompatImageView>(R.id.ivSettingEarlyOut).setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    SettingTimeSheetReportFragment.newInstance(
                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type
                    ) {
                        // The settings screen returns the edited cache through this callback. It
                        // is cast to CacheLateInEarlyOut, stored, and the report is requested
                        // again. The header is then rebuilt as "unit name - date type name", each
                        // part falling back to the all-organization and this-month strings.
                        it as CacheLateInEarlyOut
                        cacheTkLateInEarlyOut = it
                        getListReportLateInEarlyOut()
                        requireView().findViewById<TextView>(R.id.tvOrganizationEarlyOut).text =
                            "${
                                cacheTkLateInEarlyOut?.currentUnit?.organizationUnitName
                                    ?: getString(R.string.all_organization)
                            } - ${cacheTkLateInEarlyOut?.dateTypeName ?: getString(R.string.this_month)}"
                    }
                )
            }
            // setting ngày nghỉ
            requireView().findViewById<AppCompatImageView>(R.id.ivSettingDayOff).setOnClickListener {
                MISACommon.disableView(it)
                // The day-off settings screen also receives the attendance type list as JSON and
                // the joined ID string, so it can offer the same types the default request used.
                val settingTimeSheetReportByTypeFragment =
                    SettingTimeSheetReportFragment.newInstance(
                        EnumTimeSheetReportType.REPORT_DAY_OFF.type,
                        Gson().toJsonTree(mListAttendanceTye).toString(),
                        mAttendanceTypeID
                    )
                { o ->
                    o as CacheDayOff
                    // Replacing the cache before calling getListReportDayOff makes the new request
                    // use the edited dates, unit and attendance types.
                    cacheTkDayOff = o
                    getListReportDayOff()
                    requireView().findViewById<TextView>(R.id.tvOrganizationDayOff).text =
                        "${
                            cacheTkDayOff?.currentUnit?.organizationUnitName
                                ?: getString(R.string.all_organization)
                        } - ${cacheTkDayOff?.dateTypeName ?: getString(R.string.this_month)}"
                }
                navigator.addFragment(
                    R.id.frmHumanResource,
                    settingTimeSheetReportByTypeFragment
                )
            }
            // setting báo cáo tần suất
            requireView().findViewById<AppCompatImageView>(R.id.ivSettingFrequency).setOnClickListener {
                MISACommon.disableView(it)
                // Frequency settings follow the same store, request and relabel sequence as the
                // other sections.
                val settingFrequencyFragment = SettingTimeSheetReportFragment.newInstance(
                    EnumTimeSheetReportType.REPORT_FREQUENCY.type
                ) { o ->
                    o as CacheFrequency
                    cacheTkFrequency = o
                    getReportFrequency()
                    requireView().findViewById<TextView>(R.id.tvOrganizationFrequency).text =
                        "${
                            cacheTkFrequency?.currentUnit?.organizationUnitName
                                ?: getString(R.string.all_organization)
                        } - ${cacheTkFrequency?.dateTypeName ?: getString(R.string.this_month)}"
                }
                navigator.addFragment(
                    R.id.frmHumanResource, settingFrequencyFragment
                )
            }
            // setting vào trể về sớm theo phòng ban
            requireView().findViewById<AppCompatImageView>(R.id.ivSettingByDepartment)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // For the by-department settings, the returned cache drives the next chart
                    // request and the header text.
                    val settingFrequencyFragment = SettingTimeSheetReportFragment.newInstance(
                        EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type
                    ) { o ->
                        o as CacheReportByDepartment
                        cacheTkLIEOByDepartment = o
                        getReportLateInEarlyOutByDepartmentData()
                        requireView().findViewById<TextView>(R.id.tvOrganizationByDepartment).text =
                            "${
                                cacheTkLIEOByDepartment?.currentUnit?.organizationUnitName
                                    ?: getString(R.string.all_organization)
                            } - ${
                                cacheTkLIEOByDepartment?.dateTypeName
                                    ?: getString(R.string.this_month)
                            }"
                    }
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        settingFrequencyFragment
                    )
                }
            // event pull to refresh
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpTimeSheetReport)
                .setOnRefreshListener {
                    // The spinner is turned off at once, and each section's own loader shows
                    // progress instead. All four sections are requested again. The day-off section
                    // goes through getAllAttendance when its cache has no attendance types, the
                    // same choice getCacheReport makes.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swpTimeSheetReport).isRefreshing = false
                    if (cacheTkDayOff?.attendanceType.isNullOrEmpty()) {
                        mPresenter.getAllAttendance()
                    }else{
                        getListReportDayOff()
                    }
                    getListReportLateInEarlyOut()
                    getReportFrequency()
                    getReportLateInEarlyOutByDepartmentData()
                }
            // chọn loại dashboard
            requireView().findViewById<RelativeLayout>(R.id.llToolbarTimeSheet).setOnClickListener {
                (mActivity as? MainActivity)?.onChooseDashboardType()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initRcvDayOff: setup recycleview ngày nghỉ
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRcvDayOff() {
        // Writes the day-off header, then attaches a vertical LinearLayoutManager and an adapter
        // that starts on mListReportDayOff. Later responses replace the adapter's mListData.
        try {
            requireView().findViewById<TextView>(R.id.tvOrganizationDayOff).text =
                "${
                    cacheTkDayOff?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization)
                } - ${cacheTkDayOff?.dateTypeName ?: getString(R.string.this_month)}"
            requireView().findViewById<RecyclerView>(R.id.rcvListDataDayOff).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            mEmployeeDayOffAdapter =
                EmployeeDayOffAdapter(
                    mActivity, mListReportDayOff
                )
            requireView().findViewById<RecyclerView>(R.id.rcvListDataDayOff).adapter =
                mEmployeeDayOffAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initRcvFrequencyReport: setup recycleview tần suất
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRcvFrequencyReport() {
        try {
            requireView().findViewById<TextView>(R.id.tvOrganizationFrequency).text =
                "${
                    cacheTkFrequency?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization)
                } - ${cacheTkFrequency?.dateTypeName ?: getString(R.string.this_month)}"
            requireView().findViewById<RecyclerView>(R.id.rcvDataFrequency).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            // The frequency adapter starts with an empty list. Its item callback opens
            // ReportFrequencyDetailFragment for the tapped item in the frmHumanResource container.
            mFrequencyReportAdapter = FrequencyReportAdapter(
                mActivity, arrayListOf()
            ) {
                navigator.addFragment(
                    R.id.frmHumanResource,
                    ReportFrequencyDetailFragment.newInstance(it)
                )
            }
            requireView().findViewById<RecyclerView>(R.id.rcvDataFrequency).adapter =
                mFrequencyReportAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initRcvLateInEarlyOut: setup recycleview vào trể về sớm
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRcvLateInEarlyOut() {
        try {
            requireView().findViewById<TextView>(R.id.tvOrganizationEarlyOut).text =
                "${
                    cacheTkLateInEarlyOut?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization)
                } - ${cacheTkLateInEarlyOut?.dateTypeName ?: getString(R.string.this_month)}"
            requireView().findViewById<RecyclerView>(R.id.rcvListLateInEarlyOutReport).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            // The adapter starts on mListDataLateInEarlyOut; getReportLateInEarlyOutSuccess later
            // swaps in the new display list through mListData.
            mLateInEarlyOutReportAdapter =
                LateInEarlyOutReportAdapter(mActivity, mListDataLateInEarlyOut)
            requireView().findViewById<RecyclerView>(R.id.rcvListLateInEarlyOutReport).adapter =
                mLateInEarlyOutReportAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initReportLateInEarlyOutByDepartment: khởi tạo, xử lý dữ liệu đi muộn theo phòng ban
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initReportLateInEarlyOutByDepartment(mListReportLateInEarlyOUtByDepartment: ArrayList<LateInEarlyOutByDepartmentObject>) {
        // Rebuilds the by-department bar chart from scratch on every response. resetChart runs
        // first so that zoom, old entries and the old label formatter do not carry over. Bars and
        // labels are added in the same order, so bar x = i matches mListXValues[i], which
        // IndexAxisValueFormatter relies on.
        try {
            resetChart()
            requireView().findViewById<TextView>(R.id.tvOrganizationByDepartment).text =
                "${
                    cacheTkLIEOByDepartment?.currentUnit?.organizationUnitName
                        ?: getString(R.string.all_organization)
                } - ${
                    cacheTkLIEOByDepartment?.dateTypeName
                        ?: getString(R.string.this_month)
                }"
            val values = ArrayList<BarEntry>()
            val mListXValues = ArrayList<String>()
            // With more than 10 departments, the first 10 get their own bars at x 0..9 and the
            // rest are summed into one "other" bar at x 10. Example: 13 departments whose last
            // three totals are 2, 3 and 4 give 11 bars, the last of height 9. Exactly 10 or fewer
            // take the else branch, with one bar each and no "other".
            if (mListReportLateInEarlyOUtByDepartment.isNotEmpty()
                && mListReportLateInEarlyOUtByDepartment.size > 10
            ) {
                for (index in 0 until 10) {
                    // A null total counts as 0.
                    val totalValue = mListReportLateInEarlyOUtByDepartment[index].totalValue ?: 0.0
                    // The label prefers shortCutName, falls back to organizationUnitName and then
                    // to "", before getMaxSixCharacterValue shortens it.
                    val title = if (mListReportLateInEarlyOUtByDepartment[index].shortCutName.isNullOrEmpty()) {
                        mListReportLateInEarlyOUtByDepartment[index].organizationUnitName ?: ""
                    } else {
                        mListReportLateInEarlyOUtByDepartment[index].shortCutName ?: ""
                    }
                    mListXValues.add(
                        getMaxSixCharacterValue(
                            title
                        )
                    )
                    values.add(
                        BarEntry(
                            index.toFloat(),
                            totalValue.toFloat()
                        )
                    )
                }
                // gộp các phòng ban còn lại vào cột "khác"
                var otherValue = 0.0
                for (index in 10 until mListReportLateInEarlyOUtByDepartment.size) {
                    otherValue += mListReportLateInEarlyOUtByDepartment[index].totalValue ?: 0.0
                }
                // The "other" label is not shortened, and it becomes "" when the fragment has no
                // context.
                mListXValues.add(
                    context?.getString(R.string.other) ?: ""
                )
                values.add(
                    BarEntry(
                        (10).toFloat(),
                        otherValue.toFloat()
                    )
                )
            } else {
                for (index in mListReportLateInEarlyOUtByDepartment.indices) {
                    val totalValue = mListReportLateInEarlyOUtByDepartment[index].totalValue ?: 0.0
                    val title =
                        if (mListReportLateInEarlyOUtByDepartment[index].shortCutName.isNullOrEmpty()) {
                            mListReportLateInEarlyOUtByDepartment[index].organizationUnitName ?: ""
                        } else {
                            mListReportLateInEarlyOUtByDepartment[index].shortCutName ?: ""
                        }
                    mListXValues.add(
                        getMaxSixCharacterValue(
                            title
                        )
                    )
                    values.add(
                        BarEntry(
                            index.toFloat(), totalValue.toFloat()
                        )
                    )
                }
            }
            val set1 = BarDataSet(values, "")
            set1.setColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.secondaryUnFinished
                )
            )
            set1.valueTextSize = 9f
            set1.notifyDataSetChanged()
            val data = BarData(set1)
            // IntValueFormatter formats the value labels drawn above the bars. A bar width of 0.6
            // leaves gaps between the 1-unit slots.
            data.setValueFormatter(IntValueFormatter())
            data.barWidth = 0.6f
            data.notifyDataChanged()
            val barChart = requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
            barChart.data = data
            barChart.description.isEnabled = false
            barChart.legend.isEnabled = false
            barChart.axisRight.isEnabled = false
            barChart.xAxis.setDrawGridLines(false)
            barChart.xAxis.setDrawAxisLine(false)
            barChart.axisLeft.setDrawAxisLine(false)
            // The left axis starts at 0 and steps by whole numbers.
            barChart.axisLeft.granularity = 1f
            barChart.axisLeft.axisMinimum = 0f
            barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
            // At most 12 x units are visible at once, which holds all 11 bars the branch above can
            // produce. Labels are rotated -60 degrees, with 4 of extra bottom offset.
            barChart.setVisibleXRangeMaximum(12f)
            barChart.xAxis.labelRotationAngle = -60f
            barChart.setExtraBottomOffset(4f)
            // The top of the left axis is the highest bar plus 10; adding 10 inside maxByOrNull
            // does not change which entry is chosen. Example: bars of 3, 7 and 5 give a maximum of
            // 17. With no bars, maxByOrNull is null and the maximum is 0.
            barChart.axisLeft.axisMaximum =
                if (values.maxByOrNull { it.y + 10 }?.y != null) values.maxByOrNull { it.y + 10 }!!.y + 10 else 0f
            // Granularity 1, with granularity enabled and labelCount equal to the bar count, makes
            // the axis draw one label per whole index.
            barChart.xAxis.valueFormatter = IndexAxisValueFormatter(mListXValues)
            barChart.xAxis.granularity = 1f
            barChart.xAxis.isGranularityEnabled = true
            barChart.axisLeft.gridColor =
                ContextCompat.getColor(mActivity, R.color.colorLine)
            barChart.setScaleEnabled(false)
            barChart.xAxis.labelCount = mListXValues.size
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
                .setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                    }

                    override fun onNothingSelected() {
                    }
                })
            // notifyDataSetChanged recomputes the chart from the new data, and invalidate redraws
            // it.
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
                .notifyDataSetChanged()
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment).invalidate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * processListAttendanceID: xử lý danh sách ID cần cho param bài toán ngày nghỉ
     */
    private fun processListAttendanceID(listAttendanceType: ArrayList<AttendanceType>?): String {
        // Joins the attendanceTypeID of each item with ';' between items and none at the end.
        // Example: IDs 1, 4 and 7 give "1;4;7", and a single item gives just its ID. Null or empty
        // input gives "".
        var listAttendanceID = ""
        try {
            val stringBuilder = StringBuilder("")
            if (!listAttendanceType.isNullOrEmpty()) {
                listAttendanceType.forEachIndexed { index: Int, attendanceType: AttendanceType ->
                    stringBuilder.append(attendanceType.attendanceTypeID)
                    if (listAttendanceType.size - 1 != index) {
                        stringBuilder.append(";")
                    }
                }
            }
            listAttendanceID = stringBuilder.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listAttendanceID
    }

    /**
     * processTitle: xử lý tiêu đề full name trả về viết tắt tên
     */
    private fun processTitle(title: String): String {
        var value = ""
        try {
            val stringBuilder = StringBuilder()
            val splitTitle = title.split(" ")
            splitTitle.forEach { itemValue ->
                stringBuilder.append(itemValue.first().uppercaseChar())
            }
            value = stringBuilder.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return value
    }

    /**
     * resetChart: reset lại chart
     * khi getData xong phải reset chart (vì chart có sự dập chart với chart trước đó)
     */
    private fun resetChart() {
        // Clears the chart's previous state before a rebuild. fitScreen undoes zoom, clearValues
        // drops the old data sets, the x-axis label formatter is removed, and clear detaches the
        // data before the redraw.
        try {
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment).fitScreen()
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment).data?.clearValues()
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment).xAxis.valueFormatter =
                null
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment)
                .notifyDataSetChanged()
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment).clear()
            requireView().findViewById<BarChart>(R.id.bcLateInEarlyOutByDepartment).invalidate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Order matters here. defaultOrganization and the this-month dates are set before
     * getCacheReport, since the default caches and fallback dates use them. getCacheReport may
     * start the day-off request before initRcvDayOff creates the adapter; that path reaches the
     * adapter only through ?. calls. initEvents comes after the initRcv... methods, and
     * checkUserPermission comes last.
     */
    override fun initView(view: View) {
        try {
            // get cache default organization
            val defaultOrganizationJSON =
                AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")
            // A missing preference leaves defaultOrganization null; a present one is parsed as
            // OrganizationEntity.
            defaultOrganization = if (defaultOrganizationJSON != null) {
                MISACommon.convertJsonToObject(defaultOrganizationJSON, OrganizationEntity::class.java)
            } else {
                null
            }
            // THIS_MONTH is looked up by its own code, and the callback stores the start and end
            // of that range.
            DateTimeUtil.getTimeFilterByEnum(
                TimeFilterEnum.enumOf(TimeFilterEnum.THIS_MONTH.code)
            ) { fDate, tDate ->
                fromDateDefault = fDate
                toDateDefault = tDate
            }
            getCacheReport()
            getReportLateInEarlyOutByDepartmentData()
            initRcvDayOff()
            initRcvLateInEarlyOut()
            initRcvFrequencyReport()
            initEvents()
            getListReportLateInEarlyOut()
            getReportFrequency()
            checkUserPermission()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the attendance types for the settings screen, joins their IDs for the default day-off
     * param, then requests the day-off report. A null list gives an empty ID string, and the
     * request still goes out.
     */
    override fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?) {
        try {
            mListAttendanceTye = listData
            mAttendanceTypeID = processListAttendanceID(listData)
            getListReportDayOff()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getReportDayOffSuccess(listDayOff: ArrayList<ReportDayOffObject>?) {
        try {
            // The full response, or an empty list for null, is kept for view more before trimming.
            // With more than 3 records, the first 3 are appended to mListReportDayOff (which
            // getListReportDayOff emptied) and view more is shown. With 1 to 3 records, the
            // response list itself becomes the display list and view more is hidden. Null or empty
            // shows the no-data label.
            mListReportDayOffDefault = listDayOff ?: arrayListOf()
            requireView().findViewById<FrameLayout>(R.id.viewLoadingDayOff).visibility = View.GONE
            if (!listDayOff.isNullOrEmpty()) {
                if (listDayOff.size > 3) {
                    for (index in 0 until 3) {
                        mListReportDayOff.add(listDayOff[index])
                    }
                    requireView().findViewById<TextView>(R.id.tvViewMoreDayOff).visibility =
                        View.VISIBLE
                } else {
                    mListReportDayOff = listDayOff
                    requireView().findViewById<TextView>(R.id.tvViewMoreDayOff).visibility =
                        View.GONE
                }
                requireView().findViewById<TextView>(R.id.tvDayOffNoData).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvDayOffNoData).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvViewMoreDayOff).visibility = View.GONE
            }
            // The adapter is pointed at mListReportDayOff again because the 1-to-3 branch replaces
            // that field with a different list object.
            mEmployeeDayOffAdapter?.mListData = mListReportDayOff
            mEmployeeDayOffAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getReportFrequencySuccess(listData: ArrayList<ReportFrequencyObject>?) {
        try {
            requireView().findViewById<FrameLayout>(R.id.viewLoadingFrequency).visibility =
                View.GONE
            // A null response shows an empty list; this section has no no-data label.
            val list = listData ?: arrayListOf()
            mFrequencyReportAdapter?.listFrequency = list
            mFrequencyReportAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getReportLateInEarlyOutByDepartmentSuccess(
        listLateInEarlyOut: ArrayList<LateInEarlyOutByDepartmentObject>?
    ) {
        try {
            // The no-data label follows the response, but the chart is still rebuilt with an empty
            // list, so the previous bars are cleared.
            if (!listLateInEarlyOut.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.tvByDepartmentNoData).visibility =
                View.GONE
            else requireView().findViewById<TextView>(R.id.tvByDepartmentNoData).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.viewLoadingByDepartment).visibility =
                View.GONE
            initReportLateInEarlyOutByDepartment(listLateInEarlyOut ?: arrayListOf())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getReportLateInEarlyOutSuccess(listLateInEarlyOut: ArrayList<ReportLateInEarlyOutObject>?) {
        try {
            // Same trimming as getReportDayOffSuccess: the whole response goes to the default list
            // for view more, at most 3 rows are shown, and view more appears only above 3 records.
            mListDataLateInEarlyOutDefault = listLateInEarlyOut ?: arrayListOf()
            requireView().findViewById<FrameLayout>(R.id.viewLoadingLateInEarlyOut).visibility =
                View.GONE
            if (!listLateInEarlyOut.isNullOrEmpty()) {
                if (listLateInEarlyOut.size > 3) {
                    for (index in 0 until 3) {
                        mListDataLateInEarlyOut.add(listLateInEarlyOut[index])
                    }
                    requireView().findViewById<TextView>(R.id.tvViewMoreEarlyOut).visibility =
                        View.VISIBLE
                } else {
                    mListDataLateInEarlyOut = listLateInEarlyOut
                    requireView().findViewById<TextView>(R.id.tvViewMoreEarlyOut).visibility =
                        View.GONE
                }
                requireView().findViewById<TextView>(R.id.tvLateInEarlyNoData).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvLateInEarlyNoData).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvViewMoreEarlyOut).visibility =
                    View.GONE
            }
            // Re-pointing the adapter covers the branch that swaps mListDataLateInEarlyOut for the
            // response list.
            mLateInEarlyOutReportAdapter?.mListData = mListDataLateInEarlyOut
            mLateInEarlyOutReportAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Creates the presenter for this view with a new CompositeDisposable.
     */
    override fun getPresenter(): ITimeSheetReport.ITimeSheetReportPresenter =
        TimeSheetReportPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_time_sheet_report
}
