/*
 * Edits and saves the settings of one of four timesheet reports: day off, late in/early out,
 * frequency, and late in/early out by department. The report type given to newInstance picks the
 * report. initView reads the default organization from AppPreferences. processViewByType then
 * restores that report's settings object from its JSON entry in AppPreferences, or builds a
 * default one, fills the labels and hides rows that do not apply. Each click handler opens a
 * picker whose callback writes the choice into the active settings object and redraws a label.
 * Save writes the object back as JSON, hands it to the opener's consumer and pops the screen.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportByDepartment
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.amis.data.enums.timesheet.EnumTimeSheetReportType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.timesheetreport.LimitDisplaySettingFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.attendacetype.ListAttendanceTypeFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.TimeSheetFullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.viewby.CriteriaViewMoreFragment

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_setting_time_sheet_report.*

class SettingTimeSheetReportFragment :
    BaseFragment<ISettingTimeSheetReport.ISettingTimeSheetReportPresenter>(),
    ISettingTimeSheetReport.ISettingTimeSheetReportView {
    // Organization units loaded by the presenter. processDataForView marks parents on these same
    // entries before they reach the unit picker. The list stays empty until
    // getOrganizationUnitSuccess delivers a non-empty result.
    private var mListTimeSheetOrganization: ArrayList<OrganizationTimeSheetEntity> = ArrayList()

     //adapter chấm công
    private var mAttendanceTypeSelectedAdapter: AttendanceTypeSelectedAdapter? = null
    //mảng chấm công
    private var mListAttendanceSelected: ArrayList<AttendanceType> = ArrayList()
    //nghỉ phép quá xem
    private var mCacheDayOff: CacheDayOff? = null
    //đi muộn về sớm
    private var mCacheLateInEarlyOut: CacheLateInEarlyOut? = null
    //tần suất
    private var mCacheFrequency: CacheFrequency? = null
    //báo cáo đi muộn về sớm theo phòng ban
    private var mCacheReportByDepartment: CacheReportByDepartment? = null
    // Start and end of the chosen range. Labels show them as dd/MM/yyyy, and the active settings
    // object stores them as strings from DateTimeUtil.convertDateToString.
    private var mFromDate: Calendar? = null
    private var mToDate: Calendar? = null
    // Attendance ID string the opener supplies. It is copied into the day-off settings only when
    // those settings hold no attendance IDs yet.
    private var mAttendanceTypeId: String? = ""
    // Picks which of the four settings objects this screen uses. Only the matching branch of
    // processViewByType assigns a settings object, so the other three stay null.
    private var mReportType: Int? = null
    //chuỗi danh sách chấm công
    private var mListAttendanceTypeDefaultString: String? = null
    // Default organization read from preferences in initView. Each default settings object copies
    // its unit ID, code, name and MISACode from here.
    private var mOrganization: OrganizationEntity? = null
    // Receives the settings object saved by saveSettingReportTimeSheet, just before the screen
    // pops.
    private var mConsumer: ((Any?) -> Unit)? = null

    // Each key holds one report's settings as JSON in AppPreferences. processViewByType reads the
    // key and saveSettingReportTimeSheet writes it.
    companion object {
        //cache các loại reports
        const val CACHE_REPORT_BY_DEPARTMENT: String = "CACHE_REPORT_BY_DEPARTMENT"
        const val CACHE_REPORT_LATE_IN_EARLY_OUT: String = "CACHE_REPORT_LATE_IN_EARLY_OUT"
        const val CACHE_REPORT_FREQUENCY: String = "CACHE_REPORT_FREQUENCY"
        const val CACHE_REPORT_ANALYSIS_BY_DEPARTMENT: String = "CACHE_REPORT_ANALYSIS_BY_DEPARTMENT"
        const val CACHE_REPORT_DAY_OFF: String = "CACHE_REPORT_DAY_OFF"
        /**
         * Inputs are stored straight into fields, not into the arguments Bundle. This is why
         * onCreate leaves the back stack after a system rebuild.
         */
        fun newInstance(
            reportType: Int,
            listAttendanceTypeDefaultString: String? = null,
            attendanceTypeId: String? = null,
            consumer: (Any?) -> Unit
        ): SettingTimeSheetReportFragment {
            val fragment = SettingTimeSheetReportFragment()
            fragment.apply {
                mReportType = reportType
                mListAttendanceTypeDefaultString = listAttendanceTypeDefaultString
                mAttendanceTypeId = attendanceTypeId
                mConsumer = consumer
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the report type and the
        // callback its opener hands in: it leaves the back stack, back on the report that opens it.
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    // Wires every row of the screen. Most pickers are added into R.id.frmHumanResource and report
    // back through a lambda. Each lambda changes the settings object of the current report type,
    // so it must run after processViewByType has created that object.
    private fun initEvents() {
        try {
            lnDepartmentQuantity.setOnClickListener {
                MISACommon.disableView(it)
               //Chọn hạn mức hiển thị
                if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                    if (mReportType == EnumTimeSheetReportType.REPORT_DAY_OFF.type) {
                        navigator.addFragment(
                            R.id.frmHumanResource,
                            LimitDisplaySettingFragment.newInstance(mCacheDayOff) {
                                buildTextLimitDisplay()
                            }
                        )
                    }
                } else {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        LimitDisplaySettingFragment.newInstance(mCacheLateInEarlyOut) {
                            buildTextLimitDisplay()
                        }
                    )
                }
            }
            //Đóng
            ivTimeSheetSetting.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            //chọn thời gian
            llTimeSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showTimeSelect()
            }
            //Chọn từ ngày
            llFromDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(true, true)
            }
            //Chọn đến ngày
            llToDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(false, true)
            }
            //Chọn loai chấm công
            llAttendanceTypeTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    ListAttendanceTypeFragment.newInstance(mListAttendanceSelected) {
                        //xử lý dữ liệu trả về
                        mListAttendanceSelected = it.ifEmpty {
                            mCacheDayOff?.listAttendanceType ?: ArrayList()
                        }
                        mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                        mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                        // Keeps the semicolon-joined ID string in step with the list. Save
                        // serializes both fields.
                        mCacheDayOff?.attendanceType = processListAttendanceID(mListAttendanceSelected)
                        mCacheDayOff?.listAttendanceType = mListAttendanceSelected
                    }
                )
            }
            //lưu
            tvSettingSaveReport.setOnClickListener {
                MISACommon.disableView(it)
                saveSettingReportTimeSheet()
            }
            //Chọn đơn vị
            llUnitSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
            //cách xem
            llViewSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                // Only the frequency and late in/early out reports handle this row. The picker
                // starts on the saved criterion's statisticalID, or on 1 when none is saved.
                if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                    if (mReportType == EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                        navigator.addFragment(
                            R.id.frmHumanResource,
                            CriteriaViewMoreFragment.newInstance(
                                mCacheFrequency?.currentViewBy?.statisticalID
                                    ?: 1, EnumTimeSheetReportType.REPORT_FREQUENCY.type
                            ) {
                                mCacheFrequency?.currentViewBy = it
                                tvViewSettingTimeSheet.text = it.statisticalName
                            }
                        )
                    }
                } else {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        CriteriaViewMoreFragment.newInstance(
                            mCacheLateInEarlyOut?.currenViewBy?.statisticalID
                                ?: 1, EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type
                        ) {
                            mCacheLateInEarlyOut?.currenViewBy = it
                            tvViewSettingTimeSheet.text = it.statisticalName
                            // The limit label depends on the criterion, times or minutes. Changing
                            // the criterion must redraw the label too.
                            buildTextLimitDisplay()
                        }
                    )
                }
            }
            //Tiêu chí thống kê
            llStatisticalCriteria.setOnClickListener {
                MISACommon.disableView(it)
                // Sets the criterion for the by-department report. The picker is opened with the
                // late in/early out type value, and the choice is stored as currentViewBy.
                navigator.addFragment(
                    R.id.frmHumanResource,
                    CriteriaViewMoreFragment.newInstance(
                        mCacheReportByDepartment?.currentViewBy?.statisticalID
                            ?: 1, EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type
                    ) {
                        mCacheReportByDepartment?.currentViewBy = it
                        tvStatisticalCriteria.text = it.statisticalName
                    }
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //cấu hình chế độ hiển thị
    private fun buildTextLimitDisplay() {
        // Reports other than late in/early out read mCacheDayOff. For frequency and by-department
        // that object is null, both checks fail, and the label is left alone.
        if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
           //theo số lượng nhân viên
            if (mCacheDayOff?.optionLeaveTheMost == 0) {
                tvLimitDisplay.text = this.getString(R.string.by_quantity_employee)
            } else //theo ngày nghỉ phép
                if (mCacheDayOff?.optionLeaveTheMost == 1) {
                    tvLimitDisplay.text = this.getString(R.string.by_day_off)
                }
        } else {
            //theo số lượng nhân viên đi muộn về sớm
            if (mCacheLateInEarlyOut?.optionLimitDisplay == 0) {
                tvLimitDisplay.text = this.getString(R.string.by_quantity_employee)
            } else //theo số lần đi muộn - về sớm
                if (mCacheLateInEarlyOut?.optionLimitDisplay == 1) {
                    // A missing criterion is treated as TimesLateInEarlyOut, which gives the
                    // "times" label. Criterion IDs outside both groups of three leave the label
                    // unchanged.
                    val statisticalId =
                        mCacheLateInEarlyOut?.currenViewBy?.statisticalID ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
                    if (statisticalId == EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
                        || statisticalId == EnumStatisticalCriteria.TimesLateIn.statisticalID || statisticalId == EnumStatisticalCriteria.TimesEarlyOut.statisticalID
                    ) {
                        tvLimitDisplay.text = this.getString(R.string.by_times_lateinearlyout)
                    } else //theo số phút - đi muộn sớm
                        if (statisticalId == EnumStatisticalCriteria.MinuteLateInEarlyOut.statisticalID
                            || statisticalId == EnumStatisticalCriteria.MinuteLateIn.statisticalID || statisticalId == EnumStatisticalCriteria.MinuteEarlyOut.statisticalID
                        ) {
                            tvLimitDisplay.text = this.getString(R.string.by_minute_lateinearlyout)
                        }
                }
        }
    }

    // Called by the presenter after the delayed request in initView. A null or empty result keeps
    // the previous list rather than clearing it.
    override fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?) {
        try {
            if (!listOrganizationUnit.isNullOrEmpty()) {
                mListTimeSheetOrganization.clear()
                mListTimeSheetOrganization.addAll(listOrganizationUnit )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Must run before processViewByType, which swaps in the saved attendance list through this
    // adapter. If the adapter were still null, the list would be assigned but never shown.
    private fun initRcvAttendanceType() {
        try {
            rcvAttendanceTypeSelected.layoutManager = LinearLayoutManager(
                mActivity,
                RecyclerView.VERTICAL, false
            )
            mAttendanceTypeSelectedAdapter =
                AttendanceTypeSelectedAdapter(
                    mActivity,
                    mListAttendanceSelected
                ) { entity, _ ->
                    mListAttendanceSelected.remove(entity)
                    // Removing an entry changes mListAttendanceSelected in place. The day-off
                    // settings then get that same list and a rebuilt ID string, so a later save
                    // matches what is on screen.
                    mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                    mCacheDayOff?.listAttendanceType = mListAttendanceSelected
                    mCacheDayOff?.attendanceType = processListAttendanceID(mListAttendanceSelected)

                }
            rcvAttendanceTypeSelected?.adapter = mAttendanceTypeSelectedAdapter

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //đánh dấu các đơn vị có đơn vị con
    private fun processDataForView(): ArrayList<OrganizationTimeSheetEntity> {
        // Not a copy. isParent is set on the entries of mListTimeSheetOrganization itself, and it
        // is only ever set to true, never reset. Example: units with ID 1 (no parent) and ID 2
        // (parent 1) leave unit 1 marked as a parent and unit 2 unmarked.
        val dataOrganization = mListTimeSheetOrganization
        dataOrganization.forEach { organization1 ->
            dataOrganization.forEach { organization2 ->
                if (organization1.organizationUnitID != organization2.organizationUnitID
                    && organization1.organizationUnitID == organization2.parentID
                ) {
                    organization1.isParent = true
                    // This label ends only the current inner iteration, so the inner scan goes on.
                    // Any further match sets the flag to true again.
                    return@forEach
                }
            }
        }
        return dataOrganization;
    }

    // Joins the IDs with ';' and adds no trailing separator. For example, IDs 3, 5 and 9 give
    // "3;5;9". A null or empty list gives an empty string, and so does an exception.
    private fun processListAttendanceID(listAttendanceType: ArrayList<AttendanceType>?): String {
        return try {
            val strAttendanceTypeID = StringBuilder("")
            listAttendanceType?.forEachIndexed { index, type ->
                strAttendanceTypeID.append(
                    type.attendanceTypeID
                )
                // True for every element except the last, so the separator only goes between IDs.
                if (listAttendanceType.size - 1 != index) {
                    strAttendanceTypeID.append(";")
                }
            }
            strAttendanceTypeID.toString()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            ""
        }
    }

    // Picks one of four branches by report type. Each branch sets the title, hides the rows that
    // do not apply, loads or builds its settings object, then fills the unit, time, date and
    // criterion labels from it. A report type matching none of the four changes nothing.
    private fun processViewByType() {
        try {
            // Default range is the current month. Day 1 here and the month's actual last day
            // below, with the time of day left at now. For example, in a 30-day month the range
            // runs from the 1st to the 30th.
            val initFromDate = Calendar.getInstance()
            initFromDate.set(Calendar.DAY_OF_MONTH, 1)

            val initToDate = Calendar.getInstance()
            initToDate.set(Calendar.DAY_OF_MONTH, initToDate.getActualMaximum(Calendar.DAY_OF_MONTH))
            // Parses the saved date strings. A missing string, or one that converts to null, falls
            // back to the current-month default. Both the fields and the dd/MM/yyyy labels are
            // updated.
            fun showCachedDates(fromDate: String?, toDate: String?) {
                mFromDate = Calendar.getInstance().apply {
                    time = fromDate?.let { DateTimeUtil.convertStringToDate(it) } ?: initFromDate.time
                }
                mToDate = Calendar.getInstance().apply {
                    time = toDate?.let { DateTimeUtil.convertStringToDate(it) } ?: initToDate.time
                }
                tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(mFromDate?.time, "dd/MM/yyyy")
                tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(mToDate?.time, "dd/MM/yyyy")
            }
           //Nghỉ phép quá mức - ngày nghỉ phép
            if (mReportType == EnumTimeSheetReportType.REPORT_DAY_OFF.type) {
                tvSettingTitle.text = this.getString(R.string.total_number_of_days_off_by_employee)
                llViewSettingTimeSheet.visibility = View.GONE
                llStatisticalCriteria.visibility = View.GONE
                lnDepartmentQuantity.visibility = View.VISIBLE
                vViewBy.visibility = View.GONE
                vAttendanceType.visibility = View.GONE
                // A saved JSON entry wins over the defaults. Without one, the settings take the
                // default organization as their unit.
                val mCacheEncapsulation = AppPreferences.getString(CACHE_REPORT_DAY_OFF)
                mCacheDayOff = if (!mCacheEncapsulation.isNullOrEmpty()) {
                    MISACommon.convertJsonToObject(
                        mCacheEncapsulation,
                        CacheDayOff::class.java
                    )
                } else {
                    //Sử dụng giá trị mặc định nếu chưa tồn tại cache
                    CacheDayOff().apply {
                        organizationUnitID = mOrganization?.organizationUnitID?.toIntOrNull()
                        currentUnit = OrganizationTimeSheetEntity().apply {
                            organizationUnitID = mOrganization?.organizationUnitID
                            organizationUnitCode = mOrganization?.organizationUnitCode
                            organizationUnitName = mOrganization?.organizationUnitName
                            MISACode = mOrganization?.MISACode
                        }
                    }
                }
                // Outside the MISA build, settings that have no limit option yet get option 0,
                // quantity 20 and numberLeaveTheMost 0. buildTextLimitDisplay therefore shows the
                // "by number of employees" label.
                if (!MISACommon.isMisa()) {
                    if (mCacheDayOff?.optionLeaveTheMost == null) {
                        mCacheDayOff?.optionLeaveTheMost = 0
                        mCacheDayOff?.quantity = 20
                        mCacheDayOff?.numberLeaveTheMost = 0
                    }
                }
                //cấu hình để hiển thị text
                buildTextLimitDisplay()
                //xử lý logic tg view
                tvUnitSettingTimeSheet.text =
                    mCacheDayOff?.currentUnit?.organizationUnitName
                        ?: this.getString(R.string.all_organization)
                // dateTypeName holds the label of the last time filter chosen. With none saved,
                // the label reads "this month", which matches the default dates.
                tvTimeSettingTimeSheet.text = mCacheDayOff?.dateTypeName
                    ?: this.getString(R.string.this_month)
                showCachedDates(mCacheDayOff?.fromDate, mCacheDayOff?.toDate)
               //Xử lý cho chấm công
                if (mCacheDayOff?.attendanceType.isNullOrEmpty()) {
                    mListAttendanceSelected =
                        mListAttendanceTypeDefaultString?.let {
                            MISACommon.convertJsonToList(
                                it,
                                object : TypeToken<ArrayList<AttendanceType>?>() {}.type
                            )
                        }
                            ?: ArrayList()
                    mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                    mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()

                    //save cache chọn loại chấm công
                    mCacheDayOff?.attendanceType = mAttendanceTypeId
                    mCacheDayOff?.listAttendanceType = mListAttendanceSelected
                } else {
                    // Saved IDs exist, so the saved list is shown. The same list object is then
                    // shared by the screen, the adapter and the settings.
                    mListAttendanceSelected = mCacheDayOff?.listAttendanceType ?: ArrayList()
                    mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                    mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                }
            } else //đi muộn về sớm
                if (mReportType == EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                    tvSettingTitle.text = this.getString(R.string.report_list_late_in_early_out)
                    llStatisticalCriteria.visibility = View.GONE
                    vViewBy.visibility = View.GONE
                    llAttendanceTypeTimeSheet.visibility = View.GONE
                    vAttendanceType.visibility = View.GONE
                    rcvAttendanceTypeSelected.visibility = View.GONE
                    //không hiển thị trên bản misa
                    lnDepartmentQuantity.visibility =
                        if (MISACommon.isMisa()) View.GONE else View.VISIBLE
                    // Same restore-or-default pattern as for day off. The default view criterion
                    // here is TimesLateInEarlyOut, with its name read from resources.
                    val mCacheEncapsulation = AppPreferences.getString(CACHE_REPORT_LATE_IN_EARLY_OUT)
                    mCacheLateInEarlyOut = if (!mCacheEncapsulation.isNullOrEmpty()) {
                        MISACommon.convertJsonToObject(
                            mCacheEncapsulation,
                            CacheLateInEarlyOut::class.java
                        )
                    } else {
                        //sử dụng cache mặc định nếu chưa tạo cache
                        CacheLateInEarlyOut().apply {
                            organizationUnitID = mOrganization?.organizationUnitID?.toIntOrNull()
                            currentUnit = OrganizationTimeSheetEntity().apply {
                                organizationUnitID = mOrganization?.organizationUnitID
                                organizationUnitCode = mOrganization?.organizationUnitCode
                                organizationUnitName = mOrganization?.organizationUnitName
                                MISACode = mOrganization?.MISACode
                            }
                            val statisticalInfo = EnumStatisticalCriteria.TimesLateInEarlyOut
                            currenViewBy = ViewByObject(
                                statisticalInfo.statisticalID,
                                this@SettingTimeSheetReportFragment.getString(statisticalInfo.statisticalName)
                            )
                        }
                    }
                    // Non-MISA defaults for a missing limit option: option 0, totalEmployee 20 and
                    // numberLateEarly 0.
                    if (!MISACommon.isMisa()) {
                        if (mCacheLateInEarlyOut?.optionLimitDisplay == null) {
                            mCacheLateInEarlyOut?.optionLimitDisplay = 0
                            mCacheLateInEarlyOut?.totalEmployee = 20
                            mCacheLateInEarlyOut?.numberLateEarly = 0
                        }
                    }
                    buildTextLimitDisplay()
                    //xử lý các tg của view
                    tvUnitSettingTimeSheet.text =
                        mCacheLateInEarlyOut?.currentUnit?.organizationUnitName
                            ?: this.getString(R.string.all_organization)
                    tvTimeSettingTimeSheet.text = mCacheLateInEarlyOut?.dateTypeName
                        ?: this.getString(R.string.this_month)
                    showCachedDates(mCacheLateInEarlyOut?.fromDate, mCacheLateInEarlyOut?.toDate)
                    tvViewSettingTimeSheet.text =
                        mCacheLateInEarlyOut?.currenViewBy?.statisticalName
                            ?: this.getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName)

                } else //tần suất
                    if (mReportType == EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                        // The frequency report keeps the unit, time, date and view rows. Its
                        // default settings have no criterion, so the view label falls back to the
                        // TimesLateInEarlyOut name.
                        tvSettingTitle.text = this.getString(R.string.list_employee_frequency)
                        llStatisticalCriteria.visibility = View.GONE
                        vViewBy.visibility = View.GONE
                        llAttendanceTypeTimeSheet.visibility = View.GONE
                        vAttendanceType.visibility = View.GONE
                        rcvAttendanceTypeSelected.visibility = View.GONE
                        lnDepartmentQuantity.visibility = View.GONE
                        val mCacheEncapsulation = AppPreferences.getString(CACHE_REPORT_FREQUENCY)
                        mCacheFrequency = if (!mCacheEncapsulation.isNullOrEmpty()) {
                            MISACommon.convertJsonToObject(
                                mCacheEncapsulation,
                                CacheFrequency::class.java
                            )
                        } else {
                            CacheFrequency().apply {
                                organizationUnitID = mOrganization?.organizationUnitID?.toIntOrNull()
                                currentUnit = OrganizationTimeSheetEntity().apply {
                                    organizationUnitID = mOrganization?.organizationUnitID
                                    organizationUnitCode = mOrganization?.organizationUnitCode
                                    organizationUnitName = mOrganization?.organizationUnitName
                                    MISACode = mOrganization?.MISACode
                                }
                            }
                        }
                        tvUnitSettingTimeSheet.text =
                            mCacheFrequency?.currentUnit?.organizationUnitName
                                ?: this.getString(R.string.all_organization)
                        tvTimeSettingTimeSheet.text = mCacheFrequency?.dateTypeName
                            ?: this.getString(R.string.this_month)
                        showCachedDates(mCacheFrequency?.fromDate, mCacheFrequency?.toDate)
                        tvViewSettingTimeSheet.text =
                            mCacheFrequency?.currentViewBy?.statisticalName
                                ?: this.getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName)
                    } else //bc đi muộn về sớm theo phòng ban
                        if (mReportType == EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type) {
                            // The by-department report uses the statistical criteria row instead
                            // of the view row. Its settings, too, default to the organization from
                            // preferences.
                            llViewSettingTimeSheet.visibility = View.GONE
                            vViewBy.visibility = View.GONE
                            llAttendanceTypeTimeSheet.visibility = View.GONE
                            vAttendanceType.visibility = View.GONE
                            rcvAttendanceTypeSelected.visibility = View.GONE
                            lnDepartmentQuantity.visibility = View.GONE
                            tvSettingTitle.text =
                                this.getString(R.string.report_late_in_early_out_by_department)
                            val mCacheEncapsulation =
                                AppPreferences.getString(CACHE_REPORT_BY_DEPARTMENT)
                            mCacheReportByDepartment = if (!mCacheEncapsulation.isNullOrEmpty()) {
                                MISACommon.convertJsonToObject(
                                    mCacheEncapsulation,
                                    CacheReportByDepartment::class.java
                                )
                            } else {
                                CacheReportByDepartment().apply {
                                    organizationUnitID = mOrganization?.organizationUnitID?.toIntOrNull()
                                    currentUnit = OrganizationTimeSheetEntity().apply {
                                        organizationUnitID = mOrganization?.organizationUnitID
                                        organizationUnitCode = mOrganization?.organizationUnitCode
                                        organizationUnitName = mOrganization?.organizationUnitName
                                        MISACode = mOrganization?.MISACode
                                    }
                                }
                            }
                            tvUnitSettingTimeSheet.text =
                                mCacheReportByDepartment?.currentUnit?.organizationUnitName
                                    ?: this.getString(R.string.all_organization)
                            tvTimeSettingTimeSheet.text = mCacheReportByDepartment?.dateTypeName
                                ?: this.getString(R.string.this_month)
                            showCachedDates(mCacheReportByDepartment?.fromDate, mCacheReportByDepartment?.toDate)
                            tvStatisticalCriteria.text =
                                mCacheReportByDepartment?.currentViewBy?.statisticalName
                                    ?: this.getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName)
                        }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //Lưu cài đặt lên cache
    private fun saveSettingReportTimeSheet() {
        try {

            // The nested checks come down to one save per report type. Any other type saves
            // nothing and keeps the screen open.
            if (mReportType != EnumTimeSheetReportType.REPORT_DAY_OFF.type) {
                if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                    if (mReportType != EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                        if (mReportType == EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type) {
                            AppPreferences.setString(
                                CACHE_REPORT_BY_DEPARTMENT,
                                mCacheReportByDepartment?.let { MISACommon.convertObjectToJson(it) }
                            )
                            mConsumer?.invoke(mCacheReportByDepartment)
                            navigator.popFragment()
                        }
                    } else {
                        AppPreferences.setString(
                            CACHE_REPORT_FREQUENCY,
                            mCacheFrequency?.let { MISACommon.convertObjectToJson(it) }
                        )
                        mConsumer?.invoke(mCacheFrequency)
                        navigator.popFragment()
                    }
                } else {
                    AppPreferences.setString(
                        CACHE_REPORT_LATE_IN_EARLY_OUT,
                        mCacheLateInEarlyOut?.let { MISACommon.convertObjectToJson(it) }
                    )
                    mConsumer?.invoke(mCacheLateInEarlyOut)
                    navigator.popFragment()
                }
            } else {
                // Day off cannot be saved without at least one attendance type. A message is shown
                // and the screen stays open.
                if (mListAttendanceSelected.isEmpty()) {
                    val message = this.getString(R.string.selected_attendance_error)
                    this.showMessage(message)
                } else {
                    // The settings object goes in as JSON under its report key, so the next
                    // opening of this screen starts from it. A null object passes null to
                    // setString.
                    AppPreferences.setString(
                        CACHE_REPORT_DAY_OFF,
                        mCacheDayOff?.let { MISACommon.convertObjectToJson(it) }
                    )
                    mConsumer?.invoke(mCacheDayOff)
                    navigator.popFragment()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // With the custom flag set, both the header and the active settings' dateTypeName become the
    // "option" label. Any type other than day off, late in/early out or frequency writes into the
    // by-department settings. The date labels are redrawn in every case.
    private fun setTimeTitle(isCustomTime: Boolean = false) {
        try {
           //giờ tùy chỉnh
            if (isCustomTime) {
                tvTimeSettingTimeSheet.text = this.getString(R.string.option)
                if (mReportType != EnumTimeSheetReportType.REPORT_DAY_OFF.type) {
                    if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                        if (mReportType != EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                            mCacheReportByDepartment?.dateTypeName = this.getString(R.string.option)
                        } else {
                            mCacheFrequency?.dateTypeName = this.getString(R.string.option)
                        }
                    } else {
                        mCacheLateInEarlyOut?.dateTypeName = this.getString(R.string.option)
                    }
                } else {
                    mCacheDayOff?.dateTypeName = this.getString(R.string.option)
                }
            }
            tvFromDateSettingTimeSheet.text =
                DateTimeUtil.convertDateToString(
                    mFromDate?.time,
                    "dd/MM/yyyy"
                )
            tvToDateSettingTimeSheet.text =
                DateTimeUtil.convertDateToString(
                    mToDate?.time,
                    "dd/MM/yyyy"
                )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // From the from/to date rows this opens with isCustomTime true, so the time label becomes
    // "option". From the custom entry of the time popup the flag stays false, because that handler
    // has already set the label to the entry's display text.
    private fun showDateOption(isChooseFromDate: Boolean = true, isCustomTime: Boolean = false) {
        try {
            DialogChooseFromAndEndDate()
                .setChooseFromDate(isChooseFromDate)
                .setFromDate(mFromDate)
                .setToDate(mToDate)
                .setConsumer { from, to ->
                    mFromDate = from
                    // The dialog returns both ends of the range. Both are copied into the active
                    // settings in the same string format that showCachedDates later parses.
                    mToDate = to
                    setTimeTitle(isCustomTime)

                    if (mReportType != EnumTimeSheetReportType.REPORT_DAY_OFF.type) {
                        if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                            if (mReportType != EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                                if (mReportType == EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type) {
                                    mCacheReportByDepartment?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                                    mCacheReportByDepartment?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                                }
                            } else {
                                mCacheFrequency?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                                mCacheFrequency?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                            }
                        } else {
                            mCacheLateInEarlyOut?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheLateInEarlyOut?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }
                    } else {
                        mCacheDayOff?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                        mCacheDayOff?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                    }
                }
                .show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Opens the preset time-range popup under ivTimeSheetTime. The options come from the
    // presenter, and the screen behind is dimmed while the popup is shown.
    private fun showTimeSelect() {
        try {
            //cấu hình poup trong cài đặt báo cáo
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    //time-filter
                    //trường hợp nếu ko phải là custom
                    tvTimeSettingTimeSheet.text = entity.display
                    // A preset clears both dates, then takes the range
                    // DateTimeUtil.getTimeFilterByEnum gives for that code. A custom choice opens
                    // the date dialog instead.
                    if (entity.code != TimeFilterEnum.CUSTOM.code) {
                        mFromDate = null
                        mToDate = null
                        //Lấy  ra time-code từ
                        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fDate, tDate ->
                            mFromDate = fDate
                            mToDate = tDate
                        }
                        setTimeTitle()
                    } else {
                        //hiển thị hộp thoại ngày
                        showDateOption()
                    }
                    // Runs right after either path. It stores the chosen display name and whatever
                    // mFromDate and mToDate hold at this point. On the custom path, the dialog's
                    // consumer replaces these dates once the user confirms.
                    if (mReportType != EnumTimeSheetReportType.REPORT_DAY_OFF.type) {
                        if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                            if (mReportType != EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                                if (mReportType == EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type) {
                                    mCacheReportByDepartment?.apply {
                                        dateTypeName = entity.display
                                        fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                                        toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                                    }
                                }
                            } else {
                                mCacheFrequency?.apply {
                                    dateTypeName = entity.display
                                    fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                                    toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                                }
                            }
                        } else {
                            mCacheLateInEarlyOut?.apply {
                                dateTypeName = entity.display
                                fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                                toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                            }
                        }
                    } else {
                        mCacheDayOff?.apply {
                            dateTypeName = entity.display
                            fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                            toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                        }
                    }
                }
            })
            // The popup is anchored below ivTimeSheetTime with a horizontal offset of
            // R.dimen._6sdp.
            popup.setData(mPresenter.getTimeOptions(mActivity))
            popup.showAsDropDown(
                ivTimeSheetTime,
                Gravity.NO_GRAVITY,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )

            //hiệu ứng
            MISACommon.dimBehind(popup)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Opens the organization picker on the organization list with parent flags set, starting from
    // the active report's saved unit. The picker's result updates that report's settings and the
    // unit label.
    private fun showUnit() {
        try {
            if (mReportType != EnumTimeSheetReportType.REPORT_DAY_OFF.type) {
                if (mReportType != EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT.type) {
                    if (mReportType != EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                        if (mReportType == EnumTimeSheetReportType.REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT.type) {
                            navigator.addFragment(
                                R.id.frmHumanResource,
                                TimeSheetFullLevelOrganizationFragment(
                                    processDataForView(),
                                    mCacheReportByDepartment?.currentUnit
                                ) {
                                    mCacheReportByDepartment?.currentUnit = it
                                    // Stores the unit and its numeric ID. A null ID becomes 0;
                                    // otherwise the value is read as a Double and truncated, so
                                    // 12.0 becomes 12.
                                    mCacheReportByDepartment?.organizationUnitID = ((it.organizationUnitID ?: 0.0) as Double).toInt()
                                    tvUnitSettingTimeSheet.text = it.organizationUnitName
                                }
                            )
                        }
                    } else {
                        navigator.addFragment(
                            R.id.frmHumanResource,
                            TimeSheetFullLevelOrganizationFragment(
                                processDataForView(),
                                mCacheFrequency?.currentUnit
                            ) {
                                mCacheFrequency?.currentUnit = it
                                mCacheFrequency?.organizationUnitID = ((it.organizationUnitID ?: 0.0) as Double).toInt()
                                tvUnitSettingTimeSheet.text = it.organizationUnitName
                            }
                        )
                    }
                } else {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(),
                            mCacheLateInEarlyOut?.currentUnit
                        ) {
                            mCacheLateInEarlyOut?.currentUnit = it
                            mCacheLateInEarlyOut?.organizationUnitID = ((it.organizationUnitID ?: 0.0) as Double).toInt()
                            tvUnitSettingTimeSheet.text = it.organizationUnitName
                        }
                    )
                }
            } else {
                navigator.addFragment(
                    R.id.frmHumanResource,
                    TimeSheetFullLevelOrganizationFragment(
                        processDataForView(),
                        mCacheDayOff?.currentUnit
                    ) {
                        mCacheDayOff?.currentUnit = it
                        mCacheDayOff?.organizationUnitID = ((it.organizationUnitID ?: 0.0) as Double).toInt()
                        tvUnitSettingTimeSheet.text = it.organizationUnitName
                    }
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // The order matters. mOrganization must be loaded before processViewByType builds default
    // settings, the adapter must exist before processViewByType fills it, and the click handlers
    // need the settings object.
    override fun initView(view: View) {
        try {
            // A missing entry leaves mOrganization null. Default settings then carry null unit
            // fields, and the unit label shows "all organizations".
            val mConvertOrganization: String? = AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")
            mOrganization = if (mConvertOrganization != null) MISACommon.convertJsonToObject(
                mConvertOrganization,
                OrganizationEntity::class.java
            ) else null

            initRcvAttendanceType()
            processViewByType()
            initEvents()

            // Asks for organization units 300 ms after the view is set up. Until
            // getOrganizationUnitSuccess runs, the unit picker receives an empty list.
            Handler().postDelayed({
                mPresenter.getOrganizationUnit()
            }, 300)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Builds the presenter with this view and a new CompositeDisposable.
    override fun getPresenter(): ISettingTimeSheetReport.ISettingTimeSheetReportPresenter {
        return SettingTimeSheetReportPresenter(
            this,
            CompositeDisposable()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_time_sheet_report
    }
}
