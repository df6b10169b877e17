/*
 * Runs the filter-settings screen for one of three human resource reports and hands the edited
 * settings back to its opener. The report type and callback come from newInstance. initView loads
 * the saved settings object from preferences, or builds defaults, then asks the presenter for the
 * organization list, shows only the filter rows that apply to the type, builds the
 * reporting-period list and wires the click handlers. Each picker (unit, year, to-date,
 * department, period) writes straight into the matching nested part of cacheHR and updates its
 * label. Only the save button writes to preferences: it stores the whole object under one key,
 * passes it to the callback and closes the screen.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.setting

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogChooseJustSingleDate
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.SelectYearDialog
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.enums.EnumHumanResourceReportType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.humanreport.setting.adapter.SelectReportingHumanAdapter
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.statisticstructure.StatisticStructureFragment

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the view side of the setting contract. The presenter built in getPresenter reports back
 * through getOrganizationSuccess.
 */
class HumanResourceSettingFragment :
    BaseFragment<IHumanResourceReportSetting.IHumanResourceReportSettingPresenter>(),
    IHumanResourceReportSetting.IHumanResourceReportSettingView {
    /**
     * Danh sách kì báo cáo
     */
    private lateinit var listPeriod: ArrayList<ObjectPopup>

    /**
     * Adapter kì báo cáo
     */
    private var periodAdapter: SelectReportingHumanAdapter? = null
    /**
     * Compared against the three EnumHumanResourceReportType values to pick which nested settings
     * (hrQuantity, hrVary or hrStructure) every method reads and writes. It stays 1 unless
     * newInstance sets it.
     */
    private var mHumanReportType: Int = 1
    /**
     * Holds the settings of all three report types in one object, so saving from one report type
     * also rewrites the other two as they were loaded. It is replaced on each initView, so edits
     * made before leaving by the back button are dropped.
     */
    private var cacheHR: CacheHumanResourceSetting? = null
    /**
     * Filled only by getOrganizationSuccess. It backs the existence check, the default-unit search
     * and the unit picker, and processDataForView sets flags on its entries in place.
     */
    private val listAllOrganization = ArrayList<OrganizationEntity>()
    /**
     * Receives cacheHR when the save button is pressed, after it has been written to preferences.
     */
    private var mConsumer: ((CacheHumanResourceSetting?) -> Unit)? = null

    companion object {
        const val CACHE_HUMAN_RESOURCE_SETTING = "CACHE_HUMAN_RESOURCE_SETTING"
        fun newInstance(
            humanResourceReportType: Int,
            consumer: (CacheHumanResourceSetting?) -> Unit,
        ): HumanResourceSettingFragment {
            // Both values go into plain fields, not the argument bundle, so they live only on this
            // instance.
            val fragment = HumanResourceSettingFragment()
            fragment.mHumanReportType = humanResourceReportType
            fragment.mConsumer = consumer
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the report type and the
        // callback its opener hands in: it leaves the back stack, back on the report that opens it.
        if (savedInstanceState != null)
            // Pops every entry down to and including the one named after this class.
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Kiểm tra tổ chức hiện tại còn tồn tại hay không ?
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        // Returns false as soon as any loaded organization has the same ID as the unit stored for
        // the active report type. For example, stored unit ID 7 against loaded IDs 3, 7 gives
        // false, so the unit is kept.
        if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
            listAllOrganization.forEach {
                if (it.organizationUnitID == cacheHR?.hrQuantity?.currentUnit?.organizationUnitID) {
                    return false
                }
            }
        } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
            listAllOrganization.forEach {
                if (it.organizationUnitID == cacheHR?.hrVary?.currentUnit?.organizationUnitID) {
                    return false
                }
            }
        } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
            listAllOrganization.forEach {
                if (it.organizationUnitID == cacheHR?.hrStructure?.currentUnit?.organizationUnitID) {
                    return false
                }
            }
        }
        // Also reached when no report type matches or the list is empty, so callers then treat the
        // unit as unavailable.
        return true
    }

    /**
     * Tìm tổ chức default
     */
    private fun findDefaultOrg(): OrganizationEntity {
        // An entry whose code equals the fixed "/000/" value wins outright, before any length
        // comparison.
        val entity = listAllOrganization.find {
            it.MISACode == "/000/"
        }
        if (entity != null) {
            return entity
        }
        // Otherwise it keeps the entry with the shortest code. The strict comparison means the
        // earlier entry wins ties. A null code counts as length 0, so it beats any entry with a
        // code. Example: "/001/002/" (9) and "/001/" (5) give "/001/".
        var res: OrganizationEntity? = listAllOrganization.firstOrNull()
        listAllOrganization.forEach {
            val lengthOfCode = (res?.MISACode?.length ?: 0)
            if (lengthOfCode > (it.MISACode?.length ?: 0)) {
                res = it
            }
        }

        // An empty list yields a new, empty OrganizationEntity instead of null.
        return res ?: OrganizationEntity()
    }

    /**
     * function lấy dữ liệu filter trong cache
     */
    private fun getCacheHumanResourceSetting() {
        try {
            // A fresh settings object is created first, so the default branch below has something
            // to fill when nothing is stored.
            cacheHR = CacheHumanResourceSetting()
            val json = AppPreferences.getString(CACHE_HUMAN_RESOURCE_SETTING)
            if (!json.isNullOrEmpty()) {
                // When stored JSON exists, the converted object replaces the fresh one, and
                // setDataFromCache then fills gaps for the active report type only.
                cacheHR = AppPreferences.getString(CACHE_HUMAN_RESOURCE_SETTING)?.let {
                    MISACommon.convertJsonToObject(it, CacheHumanResourceSetting::class.java)
                }
                setDataFromCache()
            } else {
                /**
                 * Render năm mặc định = năm hiện tại
                 */
                view?.findViewById<TextView>(R.id.tvYearSetting)?.text =
                    Calendar.getInstance().get(Calendar.YEAR).toString()
            /**
             * Gán luôn mỗi lần khởi tạo
             */
                cacheHR?.hrQuantity?.currentYearFilter = Calendar.getInstance().get(Calendar.YEAR)
                // These writes go through safe calls, so they take effect only where the new
                // object's nested settings are non-null.
                cacheHR?.hrVary?.currentYearFilter = Calendar.getInstance().get(Calendar.YEAR)
            /**
             * Gán mặc định là theo tháng
             */
                cacheHR?.hrQuantity?.statisticType = 1
                cacheHR?.hrVary?.statisticType = 1
                cacheHR?.hrStructure?.statisticType = 1
            /**
             * Gán phòng ban mặc định
             */
                view?.findViewById<TextView>(R.id.tvDepartmentSetting)?.text =
                    getString(R.string.statistic_organization_unit)
            /**
             * Gán đến ngày mặc định
             */
                view?.findViewById<TextView>(R.id.tvToDate)?.text = DateTimeUtil.convertDateToString(
                    Calendar.getInstance().time, "dd/MM/yyyy"
                )
            }
        } catch (ex: Exception) {
            // Any failure while reading or converting is handed to the shared handler, so the
            // screen still opens, with whatever cacheHR holds at that point.
            MISACommon.handleException(ex)
        }
    }

    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            // A null or empty result returns early, leaving the previous list and the selected
            // unit untouched.
            if (listData.isNullOrEmpty()) {
                return
            }
            // Clear-then-add replaces the list's contents, so repeated loads never duplicate
            // entries.
            listAllOrganization.clear()
            listAllOrganization.addAll(listData)
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                // The stored unit is replaced by findDefaultOrg when it was never set or when its
                // ID is no longer among the loaded organizations, and the label always shows the
                // result.
                if (cacheHR?.hrQuantity?.currentUnit == null || currentOrganizationNotAvailable()) {
                    cacheHR?.hrQuantity?.currentUnit = findDefaultOrg()
                }
                view?.findViewById<TextView>(R.id.tvUnitSetting)?.text =
                    cacheHR?.hrQuantity?.currentUnit?.organizationUnitName
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                if (cacheHR?.hrVary?.currentUnit == null || currentOrganizationNotAvailable()) {
                    cacheHR?.hrVary?.currentUnit = findDefaultOrg()
                }
                view?.findViewById<TextView>(R.id.tvUnitSetting)?.text =
                    cacheHR?.hrVary?.currentUnit?.organizationUnitName
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                if (cacheHR?.hrStructure?.currentUnit == null || currentOrganizationNotAvailable()) {
                    cacheHR?.hrStructure?.currentUnit = findDefaultOrg()
                }
                view?.findViewById<TextView>(R.id.tvUnitSetting)?.text =
                    cacheHR?.hrStructure?.currentUnit?.organizationUnitName
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView(view: View) {
        try {
            // Must run first: every later step and the organization callback read cacheHR, which
            // this call creates.
            getCacheHumanResourceSetting()
            // The result arrives later in getOrganizationSuccess, which fills the unit label and
            // may pick a default unit.
            mPresenter.getOrganization(true)
            // Runs after the cache is loaded because the year row's visibility depends on the
            // stored statisticType.
            setVisibilityOrGoneByType()
            // Needs cacheHR so the adapter can start on the stored period.
            initReportPeroidData()
            // Reads the cached toDate to seed the date dialog, so it also comes after loading.
            initEvents()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_human_resource_setting
    }

    override fun getPresenter(): IHumanResourceReportSetting.IHumanResourceReportSettingPresenter {
        // Each call builds a new presenter with its own disposable container.
        return HumanResourceSettingPresenter(this, CompositeDisposable())
    }

    private fun setDataFromCache() {
        try {
            // Fills only the fields missing from the loaded cache for the active report type: the
            // year falls back to the current year and statisticType to 1. Other report types' gaps
            // stay as stored.
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                view?.findViewById<TextView>(R.id.tvYearSetting)?.text =
                    (cacheHR?.hrQuantity?.currentYearFilter ?: Calendar.getInstance().get(
                        Calendar.YEAR)).toString()
                if (cacheHR?.hrQuantity?.currentYearFilter == null) {
                    cacheHR?.hrQuantity?.currentYearFilter = Calendar.getInstance().get(Calendar.YEAR)
                }
                if (cacheHR?.hrQuantity?.statisticType == null) {
                    cacheHR?.hrQuantity?.statisticType = 1
                }
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                view?.findViewById<TextView>(R.id.tvYearSetting)?.text =
                    (cacheHR?.hrVary?.currentYearFilter ?: Calendar.getInstance().get(
                        Calendar.YEAR)).toString()
                if (cacheHR?.hrVary?.currentYearFilter == null) {
                    cacheHR?.hrVary?.currentYearFilter = Calendar.getInstance().get(Calendar.YEAR)
                }
                if (cacheHR?.hrVary?.statisticType == null) {
                    cacheHR?.hrVary?.statisticType = 1
                }
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                // The department label shows the cached department name, or the default
                // organization-unit text when there is none.
                view?.findViewById<TextView>(R.id.tvDepartmentSetting)?.text =
                    cacheHR?.hrStructure?.currentDepartmentName
                    ?: getString(R.string.statistic_organization_unit)
                // A missing statisticType resets it to 1 and forces the default department label,
                // even if a department name was cached.
                if (cacheHR?.hrStructure?.statisticType == null) {
                    cacheHR?.hrStructure?.statisticType = 1
                    view?.findViewById<TextView>(R.id.tvDepartmentSetting)?.text =
                        getString(R.string.statistic_organization_unit)
                }
                // The to-date label shows the cached date in dd/MM/yyyy, or today when none is
                // stored. A missing date is not written back, so it stays null until the user
                // picks one.
                if (cacheHR?.hrStructure?.toDate != null) {
                    view?.findViewById<TextView>(R.id.tvToDate)?.text =
                        DateTimeUtil.convertDateToString(
                            cacheHR?.hrStructure?.toDate, "dd/MM/yyyy"
                        )
                } else {
                    view?.findViewById<TextView>(R.id.tvToDate)?.text =
                        DateTimeUtil.convertDateToString(
                            Calendar.getInstance().time, "dd/MM/yyyy"
                        )
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * function hiển thị ẩn từng cụm filter dựa theo loại báo cáo
     */
    private fun setVisibilityOrGoneByType() {
        try {
            // Quantity and vary share one layout: the period list, unit row and year row are
            // shown, while the to-date and department rows are hidden.
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type || mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                view?.findViewById<LinearLayout>(R.id.lnToDate)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.lnUnitSetting)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvReportPeroid)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rcvReportPeriod)?.visibility = View.VISIBLE
                if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                    // The year row is hidden when statisticType is 3, matching what the period
                    // callback does on later clicks.
                    view?.findViewById<LinearLayout>(R.id.lnYearSetting)?.visibility = if (cacheHR?.hrQuantity?.statisticType == 3) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                    view?.findViewById<LinearLayout>(R.id.lnYearSetting)?.visibility = if (cacheHR?.hrVary?.statisticType == 3) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                view?.findViewById<LinearLayout>(R.id.lnDepartmentSetting)?.visibility =
                    View.GONE
                view?.findViewById<View>(R.id.vLine1)?.visibility = View.GONE
                view?.findViewById<View>(R.id.vLine2)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvReportTypeName)?.text =
                    getString(R.string.human_resource_quantity)
                view?.findViewById<TextView>(R.id.tvReportTypeName)?.text =
                    if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                        getString(R.string.human_resource_quantity)
                    } else {
                        getString(R.string.human_resource_vary)
                    }
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                // Structure shows to-date, unit and department rows and hides the period list and
                // year row.
                view?.findViewById<LinearLayout>(R.id.lnToDate)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.lnUnitSetting)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvReportPeroid)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rcvReportPeriod)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.lnYearSetting)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.lnDepartmentSetting)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.vLine1)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.vLine2)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvReportTypeName)?.text =
                    getString(R.string.human_resource_structure)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo dữ liệu cho kì báo cáo
     */
    private fun initReportPeroidData() {
        try {
            // The list order is month, quarter, year. The adapter's selected index below is
            // statisticType minus 1, so a stored type of 2 starts on the second entry. A null type
            // starts on the first entry.
            listPeriod = arrayListOf(
                ObjectPopup(
                    code = EReportingPeriod.MONTH.code,
                    stringResourceId = getString(EReportingPeriod.MONTH.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.QUARTER.code,
                    stringResourceId = getString(EReportingPeriod.QUARTER.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.YEAR.code,
                    stringResourceId = getString(EReportingPeriod.YEAR.title)
                )
            )
            // If the RecyclerView is absent, the exception is caught below and no adapter is
            // attached.
            view?.findViewById<RecyclerView>(R.id.rcvReportPeriod)!!.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            periodAdapter = context?.let {
                // Only built when a context is attached. The callback stores the chosen code as
                // statisticType for quantity or vary and toggles the year row.
                SelectReportingHumanAdapter(
                    it,
                    listPeriod,
                    if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) cacheHR?.hrQuantity?.statisticType?.minus(
                        1) ?: 0 else cacheHR?.hrVary?.statisticType?.minus(1) ?: 0
                ) { code ->
                    if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                        cacheHR?.hrQuantity?.statisticType = code
                    } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                        cacheHR?.hrVary?.statisticType = code
                    }
                    // Code 3 hides the year row and any other code shows it again, so visibility
                    // follows each selection.
                    if (code != 3) {
                        view?.findViewById<LinearLayout>(R.id.lnYearSetting)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.lnYearSetting)?.visibility =
                            View.GONE
                    }
                }
            }
            view?.findViewById<RecyclerView>(R.id.rcvReportPeriod)?.adapter = periodAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * function khởi tạo sự kiện cho màn
     */
    private fun initEvents() {
        try {
            // One Calendar is shared by every open of the date dialog, so the dialog reopens on
            // the last date picked, or on the cached toDate or today the first time.
            val fromCalendar = Calendar.getInstance()
            fromCalendar.time = if (cacheHR?.hrStructure?.toDate != null) {
                cacheHR?.hrStructure?.toDate!!
            } else {
                Calendar.getInstance().time
            }
            view?.findViewById<LinearLayout>(R.id.lnToDate)?.setOnClickListener {
                MISACommon.disableView(it)
                val dialog = DialogChooseJustSingleDate()
                // The dialog's callback updates the cached toDate, fromCalendar and the label.
                dialog.setCurrentDate(fromCalendar)
                dialog.setConsumer { value ->
                    cacheHR?.hrStructure?.toDate = value.time
                    // fromCalendar is kept in step with the cache so the next dialog starts from
                    // this choice.
                    fromCalendar.time = value.time
                    view?.findViewById<TextView>(R.id.tvToDate)?.text =
                        DateTimeUtil.convertDateToString(
                            cacheHR?.hrStructure?.toDate, "dd/MM/yyyy"
                        )
                }
                // The new date stays in cacheHR only until save writes it to preferences.
                dialog.show(parentFragmentManager)
            }
            view?.findViewById<LinearLayout>(R.id.lnUnitSetting)?.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
            view?.findViewById<AppCompatImageView>(R.id.ivBackHumanSetting)?.setOnClickListener {
                MISACommon.disableView(it)
                // Leaves without saving or invoking the callback, so edits stay only in this
                // instance's cacheHR.
                navigator.popFragment()
            }
            view?.findViewById<LinearLayout>(R.id.lnYearSetting)?.setOnClickListener {
                MISACommon.disableView(it)
                showSelectYear()
            }
            view?.findViewById<LinearLayout>(R.id.lnDepartmentSetting)?.setOnClickListener {
                MISACommon.disableView(it)
                // The structure screen starts on the current statisticType, or 1. Its callback
                // returns an id and a name: the id becomes the structure statisticType and the
                // name is cached and shown on the label.
                navigator.addFragment(R.id.frmHumanResource, StatisticStructureFragment.newInstance(
                        cacheHR?.hrStructure?.statisticType ?: 1) { id, name ->
                    view?.findViewById<TextView>(R.id.tvDepartmentSetting)?.text = name
                    this.cacheHR?.hrStructure?.statisticType = id
                    this.cacheHR?.hrStructure?.currentDepartmentName = name
                })
            }
            view?.findViewById<TextView>(R.id.tvSaveReport)?.setOnClickListener {
                MISACommon.disableView(it)
                // The order matters: preferences are written first, then the opener receives the
                // same object, then the screen closes.
                saveFilterReport()
                mConsumer?.invoke(cacheHR)
                navigator.popFragment()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * function lưu filter vào cache
     */
    private fun saveFilterReport() {
        try {
            // A null cacheHR passes null as the value to store.
            AppPreferences.setString(
                CACHE_HUMAN_RESOURCE_SETTING, cacheHR?.let {
                    MISACommon.convertObjectToJson(it)
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * function xử lí dữ liệu để phục vụ giao diện
     */
    private fun processDataForView(): ArrayList<OrganizationEntity> {
        // Marks each organization as a parent when any other entry's parentID equals its ID.
        // Example: A (ID 1) and B (ID 2, parent 1) gives A.isParent = true and leaves B unchanged.
        // Flags are only ever set to true here, never cleared.
        listAllOrganization.forEach { parent ->
            listAllOrganization.forEach child@{ child ->
                if (parent.organizationUnitID == child.organizationUnitID) {
                    // Labelled return acts as a continue of the inner loop: an entry is never
                    // matched against itself.
                    return@child
                } else if (parent.organizationUnitID == child.parentID) {
                    parent.isParent = true
                    return@child
                }
            }
        }
        // Returns the field list itself, so the picker sees the same instances this fragment
        // holds.
        return listAllOrganization
    }

    /**
     * function mở chọn đơn vị
     */
    private fun showUnit() {
        try {
            // Each branch opens the full-level organization picker with the flagged list and the
            // active type's current unit. Its callback stores the chosen unit in that type's slot
            // and updates the label.
            if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                navigator.addFragment(R.id.frmHumanResource, FullLevelOrganizationFragment(
                        processDataForView(),
                        cacheHR?.hrQuantity?.currentUnit
                    ) {
                    cacheHR?.hrQuantity?.currentUnit = it
                    view?.findViewById<TextView>(R.id.tvUnitSetting)?.text = it.organizationUnitName
                }, true, 0)
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                navigator.addFragment(R.id.frmHumanResource, FullLevelOrganizationFragment(
                        processDataForView(),
                        cacheHR?.hrVary?.currentUnit
                    ) {
                    cacheHR?.hrVary?.currentUnit = it
                    view?.findViewById<TextView>(R.id.tvUnitSetting)?.text = it.organizationUnitName
                }, true, 0)
            } else if (mHumanReportType == EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                navigator.addFragment(R.id.frmHumanResource, FullLevelOrganizationFragment(
                        processDataForView(),
                        cacheHR?.hrStructure?.currentUnit
                    ) {
                    cacheHR?.hrStructure?.currentUnit = it
                    view?.findViewById<TextView>(R.id.tvUnitSetting)?.text = it.organizationUnitName
                }, true, 0)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * function hiển thị dialog cho chọn năm
     */
    private fun showSelectYear() {
        try {
            var selectYearDialog: SelectYearDialog? = null
            // Only quantity and vary build a dialog. For structure, the variable stays null and
            // the safe call below shows nothing.
            when (mHumanReportType) {
                EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type -> {
                    // The dialog starts on the cached year, or the current year when none is set.
                    // Its callback stores the picked code as the year filter and shows it on the
                    // label.
                    selectYearDialog = SelectYearDialog(
                        yearFilter = cacheHR?.hrQuantity?.currentYearFilter
                            ?: Calendar.getInstance().get(Calendar.YEAR)
                    ) { paramObject ->
                        cacheHR?.hrQuantity?.currentYearFilter = paramObject.code
                        view?.findViewById<TextView>(R.id.tvYearSetting)?.text =
                            paramObject.code?.toString() ?: Calendar.getInstance().get(Calendar.YEAR)
                                .toString()
                    }
                }
                EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type -> {
                    selectYearDialog = SelectYearDialog(
                        yearFilter = cacheHR?.hrVary?.currentYearFilter
                            ?: Calendar.getInstance().get(Calendar.YEAR)
                    ) { paramObject ->
                        cacheHR?.hrVary?.currentYearFilter = paramObject.code
                        view?.findViewById<TextView>(R.id.tvYearSetting)?.text =
                            paramObject.code?.toString() ?: Calendar.getInstance().get(Calendar.YEAR)
                                .toString()
                    }
                }
                EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type -> {

                }
            }
            // This dialog is shown on the activity's fragment manager, while the date dialog uses
            // the parent fragment manager.
            selectYearDialog?.show(mActivity.supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
