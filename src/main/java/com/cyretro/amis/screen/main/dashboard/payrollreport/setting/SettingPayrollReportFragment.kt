/*
 * Edits one payroll report's filter. The report type picks both the preferences key and the cache
 * class that readCache parses. Because the three cache classes share no shown supertype, mCache is
 * kept as Any, and every read or write goes through a when over the three types, as in currentUnit
 * and jobPositionID. The unit and job position pickers are added as fragments that call back into
 * the cache. The time row opens a FilterOptionPopup. Save stores JSON, passes mCache to the
 * consumer and pops the screen.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.enums.payroll.EnumPayRollReportType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.payrollreport.setting.jobposition.JobPositionReportFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.TimeSheetFullLevelOrganizationFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Thiết lập một báo cáo lương (phân tích lương, cơ cấu thu nhập, thu nhập theo thời gian, theo đơn vị):
 * đơn vị, vị trí công việc và kỳ (khoảng thời gian, hoặc tháng / quý / năm với thu nhập theo thời gian).
 * Lưu thì ghi bộ lọc vào khóa cache của báo cáo, trả về cho consumer và đóng màn hình.
 */
class SettingPayrollReportFragment : BaseFragment<ISettingPayrollReport.ISettingPayrollReportPresenter>(),
    ISettingPayrollReport.ISettingPayrollReportView {

    /**
     * Stays ANALYSIS_SALARY unless newInstance sets it.
     */
    private var mReportType = EnumPayRollReportType.ANALYSIS_SALARY.getType()
    /**
     * Receives the edited cache object when Save is tapped.
     */
    private var mConsumer: ((Any?) -> Unit)? = null
    /**
     * Filled by getOrganizationUnitSuccess and handed as the same instance to the unit picker.
     */
    private val mListOrganization = ArrayList<OrganizationTimeSheetEntity>()
    /**
     * The same list object is shared with mJobSelectedAdapter, so it is changed in place rather
     * than replaced after initView.
     */
    private var mListJobSelected = ArrayList<JobPositionSelectedObject>()
    private var mJobSelectedAdapter: JobPositionSelectedAdapter? = null

    /** Bộ lọc đang sửa: CacheReportAnalysisSalaryObject, CacheReportIncomeStructureObject hoặc CacheReportIncomeByTimeObject */
    private var mCache: Any? = null

    /**
     * Sets the report type and consumer as plain fields on the new instance.
     */
    companion object {
        fun newInstance(reportType: Int, consumer: (Any?) -> Unit): SettingPayrollReportFragment {
            val fragment = SettingPayrollReportFragment()
            fragment.mReportType = reportType
            fragment.mConsumer = consumer
            return fragment
        }
    }

    /**
     * INCOME_BY_UNIT has its own key here, but readCache parses it with
     * CacheReportIncomeStructureObject. For example, an income-by-unit report reads
     * "CACHE_REPORT_INCOME_BY_UNIT" into that class.
     */
    private fun cacheKey(): String = when (mReportType) {
        EnumPayRollReportType.INCOME_STRUCTURE.getType() -> "CACHE_REPORT_INCOME_STRUCTURE"
        EnumPayRollReportType.INCOME_BY_TIME.getType() -> "CACHE_REPORT_INCOME_BY_TIME"
        EnumPayRollReportType.INCOME_BY_UNIT.getType() -> "CACHE_REPORT_INCOME_BY_UNIT"
        else -> "CACHE_REPORT_ANALYSIS_SALARY"
    }

    private fun readCache() {
        val json = AppPreferences.getString(cacheKey())
        val type = when (mReportType) {
            EnumPayRollReportType.ANALYSIS_SALARY.getType() -> CacheReportAnalysisSalaryObject::class.java
            EnumPayRollReportType.INCOME_BY_TIME.getType() -> CacheReportIncomeByTimeObject::class.java
            else -> CacheReportIncomeStructureObject::class.java
        }
        // Empty or missing JSON, or a null conversion result, gives a new instance from
        // Class.newInstance. That call needs a no-argument constructor on the cache class.
        mCache = (if (json.isNullOrEmpty()) null else MISACommon.convertJsonToObject(json, type)) ?: type.newInstance()
    }

    /**
     * Any value of mCache other than the three cache types, including null, reads as null, and a
     * set is ignored.
     */
    private var currentUnit: OrganizationTimeSheetEntity?
        get() = when (val c = mCache) {
            is CacheReportAnalysisSalaryObject -> c.currentUnit
            is CacheReportIncomeByTimeObject -> c.currentUnit
            is CacheReportIncomeStructureObject -> c.currentUnit
            else -> null
        }
        set(unit) {
            // The unit's ID is kept only when it is a Number, so 12L is stored as 12 and any other
            // type is stored as null. The ID is written together with the unit so that the job
            // position picker can read it.
            val id = (unit?.organizationUnitID as? Number)?.toInt()
            when (val c = mCache) {
                is CacheReportAnalysisSalaryObject -> { c.currentUnit = unit; c.organizationUnitID = id }
                is CacheReportIncomeByTimeObject -> { c.currentUnit = unit; c.organizationUnitID = id }
                is CacheReportIncomeStructureObject -> { c.currentUnit = unit; c.organizationUnitID = id }
            }
        }

    /**
     * Comma-joined job position IDs, or null for all positions.
     */
    private var jobPositionID: String?
        get() = when (val c = mCache) {
            is CacheReportAnalysisSalaryObject -> c.jobPositionID
            is CacheReportIncomeByTimeObject -> c.jobPositionID
            is CacheReportIncomeStructureObject -> c.jobPositionID
            else -> null
        }
        set(value) {
            when (val c = mCache) {
                is CacheReportAnalysisSalaryObject -> c.jobPositionID = value
                is CacheReportIncomeByTimeObject -> c.jobPositionID = value
                is CacheReportIncomeStructureObject -> c.jobPositionID = value
            }
        }

    override fun initView(view: View) {
        try {
            // Must run first, since every property and showValues read mCache.
            readCache()
            // Các vị trí đã lưu chỉ còn ID: danh sách chọn đánh dấu lại theo ID
            mListJobSelected = ArrayList(jobPositionID?.split(",")?.filter { it.isNotBlank() }
                ?.map { JobPositionSelectedObject(jobPositionID = it) } ?: listOf())
            // Removing a chip edits the shared list, then onJobPositionChanged rewrites the ID
            // string and redraws.
            mJobSelectedAdapter = JobPositionSelectedAdapter(mActivity, mListJobSelected) {
                mListJobSelected.remove(it)
                onJobPositionChanged()
            }
            view.findViewById<RecyclerView>(R.id.rcvPayrollSettingJobPosition).apply {
                layoutManager = LinearLayoutManager(mActivity)
                adapter = mJobSelectedAdapter
            }
            // The analysis salary report has no time row; for it, showValues writes an empty
            // string.
            view.findViewById<View>(R.id.llPayrollSettingTime).visibility =
                if (mReportType == EnumPayRollReportType.ANALYSIS_SALARY.getType()) View.GONE else View.VISIBLE
            showValues()
            initEvents(view)
            // The load finishes in getOrganizationUnitSuccess. Until then the unit picker gets an
            // empty list.
            mPresenter.getOrganizationUnit()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showValues() {
        // Does nothing once the fragment has no view, for example when a picker callback comes
        // back after the view is gone.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvPayrollSettingUnit).text =
            currentUnit?.organizationUnitName ?: getString(R.string.all_organization)
        view.findViewById<TextView>(R.id.tvPayrollSettingJobPosition).text =
            if (mListJobSelected.isEmpty()) getString(R.string.dash_all_job_positions) else mListJobSelected.size.toString()
        view.findViewById<TextView>(R.id.tvPayrollSettingTime).text = when (val c = mCache) {
            is CacheReportIncomeByTimeObject -> getString(EReportingPeriod.enumOf((c.currentPeriod ?: 2) - 1).title)
            is CacheReportIncomeStructureObject -> if (c.fromDate == null) getString(R.string.this_month)
            else "${c.fromDate?.take(10)} - ${c.toDate?.take(10)}"
            else -> ""
        }
    }

    private fun onJobPositionChanged() {
        // An empty selection stores null, meaning all positions. Otherwise IDs are joined, so
        // entries "a" and "b" give "a,b", and a null ID becomes an empty piece.
        jobPositionID = if (mListJobSelected.isEmpty()) null else mListJobSelected.joinToString(",") { it.jobPositionID ?: "" }
        mJobSelectedAdapter?.notifyDataSetChanged()
        showValues()
    }

    private fun initEvents(view: View) {
        view.findViewById<ImageView>(R.id.ivPayrollSettingBack).setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
        view.findViewById<View>(R.id.llPayrollSettingUnit).setOnClickListener {
            MISACommon.disableView(it)
            // The picker gets the loaded units and the current unit. Its callback writes the
            // chosen unit, with its ID, back into the cache.
            navigator.addFragment(R.id.frmHumanResource, TimeSheetFullLevelOrganizationFragment(mListOrganization, currentUnit) {
                currentUnit = it
                showValues()
            })
        }
        view.findViewById<View>(R.id.llPayrollSettingJobPosition).setOnClickListener {
            MISACommon.disableView(it)
            // Uses the ID kept in step by the currentUnit setter, so the positions offered can
            // depend on the chosen unit.
            val unitId = when (val c = mCache) {
                is CacheReportAnalysisSalaryObject -> c.organizationUnitID
                is CacheReportIncomeByTimeObject -> c.organizationUnitID
                is CacheReportIncomeStructureObject -> c.organizationUnitID
                else -> null
            }
            navigator.addFragment(R.id.frmHumanResource, JobPositionReportFragment.newInstance(mListJobSelected, unitId) {
                // Refills the shared list in place so the adapter sees the new selection.
                mListJobSelected.clear()
                mListJobSelected.addAll(it)
                onJobPositionChanged()
            })
        }
        view.findViewById<View>(R.id.llPayrollSettingTime).setOnClickListener { showTimeSelect(it) }
        view.findViewById<TextView>(R.id.tvPayrollSettingSave).setOnClickListener {
            MISACommon.disableView(it)
            // Stores under the same key that readCache used, so the next visit reopens this
            // filter.
            AppPreferences.setString(cacheKey(), mCache?.let { c -> MISACommon.convertObjectToJson(c) })
            // The consumer gets the same object that was just serialized.
            mConsumer?.invoke(mCache)
            navigator.popFragment()
        }
    }

    /**
     * Thu nhập theo thời gian chọn tháng / quý / năm (lưu mã EReportingPeriod + 1, như báo cáo đọc);
     * các báo cáo khác chọn khoảng thời gian (trừ tùy chọn)
     */
    private fun showTimeSelect(anchor: View) {
        try {
            // Non-null only for the income by time report; every other report uses date ranges.
            val byTime = mCache as? CacheReportIncomeByTimeObject
            val options = if (byTime != null) {
                // Offers every EReportingPeriod value with its code and title.
                ArrayList(EReportingPeriod.values().map { ObjectPopup(code = it.code, display = getString(it.title)) })
            } else {
                // CUSTOM is removed, so only preset ranges can be picked here.
                ArrayList(mPresenter.getTimeOptions(mActivity).filter { it.code != TimeFilterEnum.CUSTOM.code })
            }
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    if (byTime != null) {
                        // Stores the code plus one, and a null code counts as MONTH. A picked code
                        // 0 is stored as 1 and read back as 0 by showValues.
                        byTime.currentPeriod = (entity.code ?: EReportingPeriod.MONTH.code) + 1
                    } else {
                        // Turns the option code into a TimeFilterEnum and receives that range's
                        // start and end. These are saved as strings, but only when the cache is
                        // the income structure type, which includes the income by unit report.
                        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fDate, tDate ->
                            (mCache as? CacheReportIncomeStructureObject)?.apply {
                                fromDate = DateTimeUtil.convertDateToString(fDate.time)
                                toDate = DateTimeUtil.convertDateToString(tDate.time)
                            }
                        }
                    }
                    showValues()
                }
            })
            // The one-argument setData is used, so no option is drawn in the selected style.
            popup.setData(options)
            popup.showAsDropDown(anchor)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?) {
        // A null or empty result keeps the units already held.
        if (!listOrganizationUnit.isNullOrEmpty()) {
            mListOrganization.clear()
            mListOrganization.addAll(listOrganizationUnit)
        }
    }

    /**
     * The presenter gets its own new CompositeDisposable.
     */
    override fun getPresenter(): ISettingPayrollReport.ISettingPayrollReportPresenter =
        SettingPayrollReportPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_setting_payroll_report
}
