/*
 * Shows four payroll reports as rows of one RecyclerView: salary analysis, income structure,
 * income by time and income by unit, at adapter positions 0 to 3. On view setup it fixes this
 * month's default date range, loads each report's saved filter settings from AppPreferences,
 * builds one binder per row, then asks the presenter for all four reports. Each presenter success
 * callback sorts its list, hands it to its binder and refreshes only its row. A row's setting
 * action opens a settings screen with an updater that writes the new settings into the matching
 * cache field and reloads that report.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.enums.payroll.EnumPayRollReportType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureBinder
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.setting.SettingPayrollReportFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar

class PayRollReportFragment : BaseFragment<IPayRollReport.IPayRollReportPresenter>(),
    IPayRollReport.IPayRollReportView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_payroll_report
    }

    /**
     * Both start as "now" and are moved to the first and last day of the current month by
     * getFromDateAndToDateThisMonth; they are the date range for income structure and income by
     * unit when their cache has no dates.
     */
    private val fromDateDefault: Calendar = Calendar.getInstance()
    private val toDateDefault: Calendar = Calendar.getInstance()

    /**
     * Holds one placeholder object per report, and its index is the row position that the success
     * callbacks pass to notifyItemChanged.
     */
    private var mListData: ArrayList<Any> = ArrayList()

    /**
     * Filter settings per report, filled by getCacheReport and replaced by the cache updaters;
     * they are internal so those updater classes can write them, and income by unit reuses the
     * income-structure cache type.
     */
    internal var cachePrSalaryAnalysis: CacheReportAnalysisSalaryObject? = null
    internal var cachePrIncomeStructure: CacheReportIncomeStructureObject? = null
    internal var cachePrIncomeByUnit: CacheReportIncomeStructureObject? = null
    internal var cachePrIncomeByTime: CacheReportIncomeByTimeObject? = null

    /**
     * Internal so IncomeByTimeCacheUpdater can refresh row 2 after it changes the year.
     */
    internal var mAdapter: MultiTypeAdapter? = null

    private var prSalaryAnalysisBinder: AnalysisSalaryBinder? = null
    private var prIncomeStructureBinder: IncomesStructureBinder? = null

    /**
     * Internal so IncomeByTimeCacheUpdater can set its selected year.
     */
    internal var prIncomeByTimeBinder: IncomeByTimeBinder? = null
    private var prIncomeByUnitBinder: IncomeByUnitBinder? = null

    /**
     * Order matters: the month defaults and the caches must be ready before the binders are built
     * (the income-by-time binder reads the cached year) and before the four requests read them.
     */
    override fun initView(view: View) {
        try {
            getFromDateAndToDateThisMonth()
            getCacheReport()
            initRecycleView()
            initEvents()

            //gọi API
            getAnalysisSalaryData()
            getIncomesStructureData()
            getIncomeByTimeData()
            getIncomeByUnitData()

            //check quyền
            checkPermission()
        } catch (ex: Exception) {
            // Any exception in one step skips every later step, including the requests and the
            // permission check.
            MISACommon.handleException(ex)
        }
    }


    /**
     * Builds a new presenter with a new CompositeDisposable on every call.
     */
    override fun getPresenter(): IPayRollReport.IPayRollReportPresenter {
        return PayRollReportPresenter(this, CompositeDisposable())
    }


    private fun initEvents() {
        try {
            //Navigate Back
            view!!.findViewById<ImageView>(R.id.ivPayrollBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecycleView() {
        try {
            // Clearing first keeps the list at exactly four placeholders if the view is set up
            // again.
            mListData.clear()
            mAdapter = MultiTypeAdapter()
            view!!.findViewById<RecyclerView>(R.id.rcvPayRollData).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.rcvPayRollData).adapter = mAdapter
            mAdapter?.items = mListData

            //setting
            val actionSettingSalaryAnalysis = {
                navigator.addFragment(
                    R.id.frmHumanResource, SettingPayrollReportFragment.newInstance(
                        EnumPayRollReportType.ANALYSIS_SALARY.getType(), AnalysisSalaryCacheUpdater(this)
                    )
                )
            }

            // The list starts empty and is replaced in getAnalysisSalaryReportSuccess; this
            // placeholder is added first, so it is row 0.
            prSalaryAnalysisBinder =
                AnalysisSalaryBinder(AnalysisSalaryNoOpAction(), mActivity, ArrayList(), actionSettingSalaryAnalysis)
            mAdapter?.register(AnalysisSalaryObject::class.java, prSalaryAnalysisBinder!!)
            mListData.add(AnalysisSalaryObject())

            val actionSettingIncomeStructure = {
                navigator.addFragment(
                    R.id.frmHumanResource, SettingPayrollReportFragment.newInstance(
                        EnumPayRollReportType.INCOME_STRUCTURE.getType(), IncomeStructureCacheUpdater(this)
                    )
                )
            }
            // The list starts empty and is replaced in getIncomeStructureReportSuccess; this
            // placeholder is row 1.
            prIncomeStructureBinder =
                IncomesStructureBinder(IncomeStructureNoOpAction(), mActivity, ArrayList(), actionSettingIncomeStructure)
            mAdapter?.register(IncomesStructureObject::class.java, prIncomeStructureBinder!!)
            mListData.add(IncomesStructureObject())

            val actionSettingIncomeByTime = {
                navigator.addFragment(
                    R.id.frmHumanResource, SettingPayrollReportFragment.newInstance(
                        EnumPayRollReportType.INCOME_BY_TIME.getType(), IncomeByTimeCacheUpdater(this)
                    )
                )
            }
            // The initial year is the cached year, else the current calendar year; this binder is
            // row 2.
            prIncomeByTimeBinder =
                IncomeByTimeBinder(
                    IncomeByTimeNoOpAction(),
                    mActivity,
                    ArrayList(),
                    cachePrIncomeByTime?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR),
                    actionSettingIncomeByTime
                )
            //callBack chọn năm
            prIncomeByTimeBinder?.mListener = object : IncomeByTimeBinder.IReportByTimeSelectedYear {
                // Picking a year updates the binder, writes the year into the cache, saves the
                // whole cache as JSON under the key getCacheReport reads, then reloads only this
                // report; with a null cache, null is passed to setString.
                override fun onProcessSelectedYear(year: Int) {
                    prIncomeByTimeBinder?.yearSelected = year

                    cachePrIncomeByTime?.currentYear = year
                    AppPreferences.setString(
                        "CACHE_REPORT_INCOME_BY_TIME",
                        cachePrIncomeByTime?.let { MISACommon.convertObjectToJson(it) }
                    )
                    getIncomeByTimeData()
                }
            }
            // The binder is a nullable var, so it is registered through let rather than !!.
            prIncomeByTimeBinder?.let { mAdapter?.register(IncomeByTimeObject::class.java, it) }
            mListData.add(IncomeByTimeObject())

            val actionSettingIncomeByUnit = {
                navigator.addFragment(
                    R.id.frmHumanResource, SettingPayrollReportFragment.newInstance(
                        EnumPayRollReportType.INCOME_BY_UNIT.getType(), IncomeByUnitCacheUpdater(this)
                    )
                )
            }
            // The list starts empty and is replaced in getIncomeByUnitReportSuccess; this
            // placeholder is row 3.
            prIncomeByUnitBinder =
                IncomeByUnitBinder(IncomeByUnitNoOpAction(), mActivity, ArrayList(), actionSettingIncomeByUnit)
            mAdapter?.register(IncomeByUnitObject::class.java, prIncomeByUnitBinder!!)
            mListData.add(IncomeByUnitObject())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Each cache starts as an empty object and is replaced by decoded JSON only when the stored
     * string is non-empty, so a missing key gives defaults instead of null. If decoding throws,
     * the catch skips the caches after it, which stay null on first load.
     */
    private fun getCacheReport() {
        try {
            val jsonIncomeStructure =
                AppPreferences.getString("CACHE_REPORT_INCOME_STRUCTURE")
            cachePrIncomeStructure = CacheReportIncomeStructureObject()
            if (!jsonIncomeStructure.isNullOrEmpty()) cachePrIncomeStructure =
                MISACommon.convertJsonToObject(
                    jsonIncomeStructure,
                    CacheReportIncomeStructureObject::class.java
                )

            val jsonIncomeByUnit = AppPreferences.getString("CACHE_REPORT_INCOME_BY_UNIT")
            cachePrIncomeByUnit = CacheReportIncomeStructureObject()
            if (!jsonIncomeByUnit.isNullOrEmpty()) cachePrIncomeByUnit =
                MISACommon.convertJsonToObject(
                    jsonIncomeByUnit,
                    CacheReportIncomeStructureObject::class.java
                )

            val jsonCacheIncomeByTime = AppPreferences.getString("CACHE_REPORT_INCOME_BY_TIME")
            cachePrIncomeByTime = CacheReportIncomeByTimeObject()
            if (!jsonCacheIncomeByTime.isNullOrEmpty()) cachePrIncomeByTime =
                MISACommon.convertJsonToObject(
                    jsonCacheIncomeByTime,
                    CacheReportIncomeByTimeObject::class.java
                )

            val jsonCacheAnalyticsSalary =
                AppPreferences.getString("CACHE_REPORT_ANALYSIS_SALARY")
            cachePrSalaryAnalysis = CacheReportAnalysisSalaryObject()
            if (!jsonCacheAnalyticsSalary.isNullOrEmpty()) cachePrSalaryAnalysis =
                MISACommon.convertJsonToObject(
                    jsonCacheAnalyticsSalary,
                    CacheReportAnalysisSalaryObject::class.java
                )

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Both calendars keep the time of day from when the fragment was created; only the day moves.
     * For example, in a 30-day month they become the 1st and the 30th, and in a leap-year February
     * the end is the 29th.
     */
    private fun getFromDateAndToDateThisMonth() {
        try {
            fromDateDefault.set(Calendar.DATE, 1)
            val lastDay = toDateDefault.getActualMaximum(Calendar.DAY_OF_MONTH)
            toDateDefault.set(Calendar.DATE, lastDay)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the salary-analysis request from the cache; job position and organization unit stay
     * null when nothing is cached.
     */
    internal fun getAnalysisSalaryData() {
        try {

            val jobPositionId = cachePrSalaryAnalysis?.jobPositionID
            val organizationUnitID = cachePrSalaryAnalysis?.organizationUnitID
            val salaryTypeSelectedValue = cachePrSalaryAnalysis?.salaryTypeSelected ?: 1 //mặc định là 1

            //list salary selected
            val listSalaryValue = cachePrSalaryAnalysis?.listPeriodSalaryDataString
                ?: "[{\"From\":0,\"To\":10000000},{\"From\":10000000,\"To\":20000000},{\"From\":20000000,\"To\":30000000},{\"From\":30000000,\"To\":999999999999}]"
            // With no cached bands, four default salary bands go as a JSON string: 0–10,000,000,
            // 10,000,000–20,000,000, 20,000,000–30,000,000, and 30,000,000 up to a large upper
            // bound.
            val analysisSalaryParam = AnalysisSalaryParam(
                false,
                false,
                jobPositionId,
                organizationUnitID,
                listSalaryValue,
                salaryTypeSelectedValue
            )
            mPresenter.getAnalysisSalaryReport(analysisSalaryParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    internal fun getIncomeByTimeData() {
        try {

            // Period 4 always uses the current year; this overwrites the cached year in memory
            // only and is not saved here.
            if (cachePrIncomeByTime?.currentPeriod == 4)
                cachePrIncomeByTime?.currentYear = Calendar.getInstance().get(Calendar.YEAR)


            val fromDate = Calendar.getInstance()
            val toDate = Calendar.getInstance()
            // A null cache defaults to period 2 for the date range, but the period and year params
            // below read currentPeriod directly, so a null cache gives a null period and the
            // current year.
            val periodSelected = cachePrIncomeByTime?.currentPeriod ?: 2

            when (periodSelected) {
                // Year view: with today in year Y, the range runs from 1 January of Y−3 to the
                // last day of Y.
                EReportingPeriod.YEAR.code + 1 -> {
                    fromDate.add(Calendar.YEAR, -3)
                    fromDate.set(Calendar.DAY_OF_YEAR, 1)
                    toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum((Calendar.DAY_OF_YEAR)))

                }
                // Quarter and month views cover the whole cached year. The year is set before the
                // day so that getActualMaximum gives that year's length, 366 in a leap year.
                EReportingPeriod.QUARTER.code + 1, EReportingPeriod.MONTH.code + 1 -> {
                    fromDate.set(Calendar.YEAR, cachePrIncomeByTime?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR))
                    fromDate.set(Calendar.DAY_OF_YEAR, 1)

                    toDate.set(Calendar.YEAR, cachePrIncomeByTime?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR))
                    toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum((Calendar.DAY_OF_YEAR)))
                }
                else -> {
                    //fromDate là từ đầu năm
                    fromDate.set(Calendar.DAY_OF_YEAR, 1)
                    // Any other period covers the current calendar year, up to its last day.
                    toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum((Calendar.DAY_OF_YEAR)))
                }
            }

            val organizationUnit = cachePrIncomeByTime?.organizationUnitID
            // Both dates keep the current time of day, since only the year and the day of the year
            // were changed.
            val fromDateFormat =
                DateTimeUtil.convertDateToString(fromDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            val toDateFormat = DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")

            val jobPositionID = cachePrIncomeByTime?.jobPositionID
            // The API period is 3 only when currentPeriod is 4; in every other case it is null.
            val period = when (cachePrIncomeByTime?.currentPeriod) {
                4 -> 3
                else -> null
            }

            // The year is left out (null) only for period 4; otherwise the cached year, or else
            // the current calendar year, is sent.
            val currentYear = when (cachePrIncomeByTime?.currentPeriod) {
                4 -> null
                else -> cachePrIncomeByTime?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR)
            }

            // The request sends the original periodSelected, with its default of 2, alongside the
            // derived period and year.
            val incomeByTimeParam = IncomeByTimeParam(
                fromDateFormat, false,
                false, jobPositionID, organizationUnit, toDateFormat, periodSelected, period, currentYear
            )

            mPresenter.getIncomeByTimeReport(incomeByTimeParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    internal fun getIncomeByUnitData() {
        try {

            // Cached dates are already formatted strings and take precedence over the month
            // defaults, each one on its own.
            val organizationUnit = cachePrIncomeByUnit?.organizationUnitID

            val fromDate = cachePrIncomeByUnit?.fromDate
                ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")

            val toDate = cachePrIncomeByUnit?.toDate
                ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")

            val jobPositionID = cachePrIncomeByUnit?.jobPositionID

            // The two leading nulls, the false flags and the final 0 are fixed values; only the
            // unit, job position and dates come from the cache.
            val incomeByTimeParam = IncomeByUnitParam(
                null,
                null,
                fromDate,
                false,
                false,
                organizationUnit,
                jobPositionID,
                toDate,
                0
            )

            mPresenter.getIncomeByUnitReport(incomeByTimeParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    internal fun getIncomesStructureData() {
        try {

            // Follows the same steps as getIncomeByUnitData, but reads the income-structure cache.
            val organizationUnit = cachePrIncomeStructure?.organizationUnitID
            val fromDate = cachePrIncomeStructure?.fromDate
                ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")

            val toDate = cachePrIncomeStructure?.toDate
                ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")

            val jobPositionID = cachePrIncomeStructure?.jobPositionID

            val incomeByTimeParam = IncomeStructureParam(
                null,
                null,
                fromDate,
                false,
                false,
                organizationUnit,
                jobPositionID,
                toDate,
                0
            )

            mPresenter.getIncomeStructureReport(incomeByTimeParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The list is sorted ascending by fromSalary. A null result becomes an empty list, so the row
     * is cleared instead of keeping old data, and only row 0 is refreshed.
     */
    override fun getAnalysisSalaryReportSuccess(listItem: ArrayList<AnalysisSalaryObject>?) {
        try {
            if (listItem != null && listItem.size > 1) {
                listItem.sortBy { it.fromSalary }
            }
            prSalaryAnalysisBinder?.mListItem = listItem ?: arrayListOf()
            mAdapter?.notifyItemChanged(0)

        } catch (ex: Exception) {

            MISACommon.handleException(ex)
        }
    }

    /**
     * The list is sorted descending by valueSalary so the largest parts come first. A null result
     * becomes an empty list, and only row 1 is refreshed.
     */
    override fun getIncomeStructureReportSuccess(listItem: ArrayList<IncomesStructureObject>?) {
        try {

            if (listItem != null && listItem.size > 1) {
                listItem.sortByDescending { it.valueSalary }
            }
            prIncomeStructureBinder?.mListItem = listItem ?: arrayListOf()
            mAdapter?.notifyItemChanged(1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The list is sorted ascending by reportTime so the points are in time order. A null result
     * becomes an empty list, and only row 2 is refreshed.
     */
    override fun getIncomeByTimeReportSuccess(listItem: ArrayList<IncomeByTimeObject>?) {
        try {
            if (listItem != null && listItem.size > 1) {
                listItem.sortBy { it.reportTime }
            }
            prIncomeByTimeBinder?.mListItem = listItem ?: arrayListOf()
            mAdapter?.notifyItemChanged(2)


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The list is sorted descending by averageSalary. The isNullOrEmpty check lets listItem be
     * used as non-null inside the block. A null result becomes an empty list, and only row 3 is
     * refreshed.
     */
    override fun getIncomeByUnitReportSuccess(listItem: ArrayList<IncomeByUnitObject>?) {
        try {
            if (!listItem.isNullOrEmpty() && listItem.size > 1) {
                listItem.sortByDescending { it.averageSalary }
            }
            prIncomeByUnitBinder?.mListItem = listItem ?: arrayListOf()
            mAdapter?.notifyItemChanged(3)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //check quyền
    private fun checkPermission() {
        try {
            val isDashBroardPermission = AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
            val canViewHR = AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
            val canViewTimeSheet = AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
            val canViewPayRoll = AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")

            // The back arrow is hidden only when payroll is the sole permission among these four.
            // It is shown if dashboard, HR or time-sheet access is granted, or if payroll access
            // is missing.
            if (isDashBroardPermission || canViewHR || canViewTimeSheet || !canViewPayRoll) {
                view!!.findViewById<ImageView>(R.id.ivPayrollBack).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.ivPayrollBack).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
