/*
 * Edits the leave-type analysis report settings: the date range, the period label and the
 * organization unit. On start it reads the stored organization and any saved report settings from
 * AppPreferences, fills the header labels, and asks the presenter for the unit list after a short
 * delay. Taps open a period popup, a from/to date dialog or a unit picker, and each one writes its
 * choice into the shared mCacheAnalysisLeaveType object. Save writes that object back to
 * preferences as JSON, hands it to the caller's consumer and closes the screen.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.analysisleavetype

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.convertJsonToObject
import com.cyretro.amis.common.MISACommon.convertObjectToJson
import com.cyretro.amis.common.MISACommon.dimBehind
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportAnalysisLeaveType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.TimeSheetFullLevelOrganizationFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_setting_analysis_leave_type_report.*
import java.util.Calendar

/**
 * All pickers write into mCacheAnalysisLeaveType, while mFromDate and mToDate hold the same range
 * as Calendars for the dialogs and the labels.
 */
class SettingAnalysisLeaveTypeFragment :
    BaseFragment<ISettingAnalysisLeaveType.ISettingAnalysisLeaveTypePresenter>(),
    ISettingAnalysisLeaveType.ISettingAnalysisLeaveTypeView {
    /**
     * Thời gian từ ngày (Mỗi tháng đều lấy ngày đầu tháng)
     */
    private var mFromDate: Calendar? = null

    /**
     * Thời gian đến ngày (Mỗi tháng đều lấy ngày cuối tháng)
     */
    private var mToDate: Calendar? = null


    /**
     * Thông tin về tổ chức
     */
    private var mOrganization: OrganizationEntity? = null

    /**
     * Danh sách tổng hợp đơn vị phòng ban
     */
    private var mListTimeSheetOrganization = arrayListOf<OrganizationTimeSheetEntity>()

    /**
     * lưu thông tin loại thờ gian để hiển thị lên trên header
     */
    private var mCacheAnalysisLeaveType: CacheReportAnalysisLeaveType? = null

    /**
     * Callback trả về màn hình trước
     */
    private var mConsumer: ((data: Any?) -> Unit)? = null

    companion object {
        /**
         * Lưu thông tin báo cáo thời gian
         */
        const val CACHE_REPORT_ANALYSIS_BY_DEPARTMENT = "CACHE_REPORT_ANALYSIS_BY_DEPARTMENT"

        /**
         * The consumer is called only from save, with the edited cache object; leaving the screen
         * by the back icon never calls it.
         */
        fun newInstance(consumer: (data: Any?) -> Unit): SettingAnalysisLeaveTypeFragment {
            val fragment = SettingAnalysisLeaveTypeFragment()
            fragment.mConsumer = consumer
            return fragment
        }
    }

    /**
     * Order matters: mOrganization must be loaded before processViewByType, because the default
     * settings built there copy the unit fields from it.
     */
    override fun initView(view: View) {
        try {
            // Lấy thông tin người dùng trong local
            val jSettings =
                AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")
            // With no stored organization, mOrganization stays null and a fresh default setting
            // gets null unit IDs and names.
            mOrganization = if (jSettings != null) {
                MISACommon.convertJsonToObject(jSettings, OrganizationEntity::class.java)
            } else {
                null
            }

            processViewByType()
            initEvents()
            // The unit list is requested 300 ms later on the current thread's looper; its result
            // arrives through getOrganizationUnitSuccess, so the unit picker shows an empty list
            // if it is opened before then.
            Handler().postDelayed({
                mPresenter.getOrganizationUnit()
            }, 300)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Xử lý sự kiện view
     */
    private fun initEvents() {
        try {
            // Every listener first passes the tapped view to MISACommon.disableView and then
            // performs its action.
            ivTimeSheetSetting.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            llTimeSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showTimeSelect()
            }
            llFromDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                // The first argument picks which end of the range the dialog starts on, and the
                // second makes the period label switch to the custom option after a pick.
                showDateOption(true, true)
            }
            llToDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(false, true)
            }
            tvSettingSaveReport.setOnClickListener {
                MISACommon.disableView(it)
                saveSettingReportTimeSheet()
            }
            llUnitSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Marks as parent every unit whose organizationUnitID appears as another unit's parentID, and
     * returns the same list with the entities changed in place. For example, with A(id 1) and B(id
     * 2, parent 1), A gets isParent = true and B is left as it was. The flag is only ever set to
     * true, never cleared.
     */
    private fun processDataForView(): ArrayList<OrganizationTimeSheetEntity> {
        // Đánh dấu đơn vị có đơn vị con
        mListTimeSheetOrganization.forEach { type ->
            mListTimeSheetOrganization.forEach { _type ->
                if (type.organizationUnitID == _type.organizationUnitID) {
                    // This return ends only the current inner iteration and works like continue,
                    // so a unit is never compared with itself and the outer loop goes on.
                    return@forEach
                }
                if (type.organizationUnitID == _type.parentID) {
                    type.isParent = true
                    // Once one child is found, the rest of that inner comparison is skipped.
                    return@forEach
                }
            }
        }
        return mListTimeSheetOrganization
    }

    /**
     * Xử lý hiển thị lựa chọn
     */
    private fun processViewByType() {
        try {
            //Thiết lâp mốc thời gian
            val calendarStart = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
            }
            val calendarEnd = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }

            //Xử lý khai báo tiêu đề
            tvSettingTitle.text = getString(R.string.analysis_leave_type)

            //lấy thông tin cũ
            val jReport = AppPreferences.getString(CACHE_REPORT_ANALYSIS_BY_DEPARTMENT)
            // Saved settings, if present, restore the previous choice; otherwise a default is
            // built that points at the user's own organization.
            if (!jReport.isNullOrEmpty()) {
                mCacheAnalysisLeaveType =
                    MISACommon.convertJsonToObject(jReport, CacheReportAnalysisLeaveType::class.java)
            } else {
                mCacheAnalysisLeaveType = CacheReportAnalysisLeaveType()
                mCacheAnalysisLeaveType?.organizationUnitID =
                    mOrganization?.organizationUnitID?.toIntOrNull()
                mCacheAnalysisLeaveType?.currentUnit = OrganizationTimeSheetEntity()
                mCacheAnalysisLeaveType?.currentUnit?.organizationUnitID =
                    mOrganization?.organizationUnitID
                mCacheAnalysisLeaveType?.currentUnit?.organizationUnitCode =
                    mOrganization?.organizationUnitCode
                mCacheAnalysisLeaveType?.currentUnit?.organizationUnitName =
                    mOrganization?.organizationUnitName
                mCacheAnalysisLeaveType?.currentUnit?.MISACode =
                    mOrganization?.MISACode
            }

            // khai báo giá trị mặc định cho các hạng mục
            buildTextLimitDisplay()
            // When no unit name is known, the label shows the all-organization text.
            tvUnitSettingTimeSheet.text =
                mCacheAnalysisLeaveType?.currentUnit?.organizationUnitName
                    ?: getString(R.string.all_organization)
            tvTimeSettingTimeSheet.text =
                mCacheAnalysisLeaveType?.dateTypeName ?: getString(R.string.this_month)
            // Stored dates come from convertDateToString with no pattern and are read back with
            // convertStringToDate, so both must use the same default format. A missing date falls
            // back to the start or end of the current month.
            mFromDate = Calendar.getInstance().apply {
                time = mCacheAnalysisLeaveType?.fromDate?.let { DateTimeUtil.convertStringToDate(it) }
                    ?: calendarStart.time
            }
            mToDate = Calendar.getInstance().apply {
                time = mCacheAnalysisLeaveType?.toDate?.let { DateTimeUtil.convertStringToDate(it) }
                    ?: calendarEnd.time
            }
            // The labels use dd/MM/yyyy, while the stored strings use the default format of
            // DateTimeUtil.
            tvFromDateSettingTimeSheet.text =
                DateTimeUtil.convertDateToString(mFromDate?.time, "dd/MM/yyyy")
            tvToDateSettingTimeSheet.text =
                DateTimeUtil.convertDateToString(mToDate?.time, "dd/MM/yyyy")
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xứ lý lưu báo cáo
     */
    private fun saveSettingReportTimeSheet() {
        try {
            // The full cache object, holding the unit, period name and both dates, is saved. It
            // stays saved until it is overwritten, so the next open of the screen restores it.
            AppPreferences.setString(
                CACHE_REPORT_ANALYSIS_BY_DEPARTMENT,
                mCacheAnalysisLeaveType?.let { MISACommon.convertObjectToJson(it) }
            )

            // The consumer gets the same object that was saved, and only then is the screen
            // popped.
            mConsumer?.invoke(mCacheAnalysisLeaveType)
            navigator.popFragment()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy dữ liệu hiển thị ra title
     */
    private fun buildTextLimitDisplay() {

    }


    /**
     * Lấy dữ liệu hiển thị ra title
     */
    private fun setTimeTitle(isCustomTime: Boolean = false) {
        try {
            // Only a custom pick changes anything here: the label and dateTypeName become the
            // option text and both date labels are refreshed. A call with false does nothing.
            if (isCustomTime) {
                tvTimeSettingTimeSheet.text = getString(R.string.option)
                mCacheAnalysisLeaveType?.dateTypeName = getString(R.string.option)
                tvFromDateSettingTimeSheet.text =
                    DateTimeUtil.convertDateToString(mFromDate?.time, "dd/MM/yyyy")
                tvToDateSettingTimeSheet.text =
                    DateTimeUtil.convertDateToString(mToDate?.time, "dd/MM/yyyy")
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý hiển thị lựa chọn thời gian tùy biến
     */
    private fun showDateOption(isChooseFromDate: Boolean = true, isCustomTime: Boolean = false) {
        try {
            // The dialog opens on the current range and returns both dates together, whichever end
            // was edited.
            DialogChooseFromAndEndDate()
                .setChooseFromDate(isChooseFromDate)
                .setFromDate(mFromDate)
                .setToDate(mToDate)
                .setConsumer { fromDate, toDate ->
                    mFromDate = fromDate
                    mToDate = toDate
                    // The labels are refreshed before the cache strings are written. Both read the
                    // new mFromDate and mToDate.
                    setTimeTitle(isCustomTime = isCustomTime)
                    mCacheAnalysisLeaveType?.fromDate =
                        DateTimeUtil.convertDateToString(mFromDate?.time)
                    mCacheAnalysisLeaveType?.toDate =
                        DateTimeUtil.convertDateToString(mToDate?.time)
                }.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý hiển thị lựa chọn
     */
    private fun showTimeSelect() {
        try {
            val popup = FilterOptionPopup(mActivity)
            //Thiết lập view cho popup
            popup.apply {
                //Thiết lâp cho cửa sổ popup
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT

                //Sự kiện click chọn loại ở trong popup
                setOnClickItem(object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(item: ObjectPopup) {
                        tvTimeSettingTimeSheet.text = item.display
                        // A preset period clears both dates and then takes the range computed by
                        // DateTimeUtil for that enum; if the callback never runs, the dates stay
                        // null.
                        if (item.code != TimeFilterEnum.CUSTOM.code) {
                            // Set lại giá trị khi chuyển loại hình
                            mFromDate = null
                            mToDate = null
                            DateTimeUtil.getTimeFilterByEnum(
                                TimeFilterEnum.enumOf(
                                    item.code
                                )
                            ) { fromDate, toDate ->
                                mFromDate = fromDate
                                mToDate = toDate
                            }
                            setTimeTitle()
                            tvFromDateSettingTimeSheet.text =
                                DateTimeUtil.convertDateToString(mFromDate?.time, "dd/MM/yyyy")
                            tvToDateSettingTimeSheet.text =
                                DateTimeUtil.convertDateToString(mToDate?.time, "dd/MM/yyyy")

                        } else {
                            // For a custom period the dialog result arrives later. The lines below
                            // first store the popup item's name and the old dates, and then the
                            // dialog consumer overwrites the dates and sets dateTypeName to the
                            // option text.
                            showDateOption(isCustomTime = true)
                        }
                        // This runs for both branches, so the cached period name always follows
                        // the tapped item at this point.
                        mCacheAnalysisLeaveType?.dateTypeName =
                            item.display
                        mCacheAnalysisLeaveType?.fromDate =
                            DateTimeUtil.convertDateToString(mFromDate?.time)
                        mCacheAnalysisLeaveType?.toDate =
                            DateTimeUtil.convertDateToString(mToDate?.time)
                    }
                })
                // The list of periods comes from the presenter, and the popup drops below the time
                // icon with a vertical offset of _6sdp.
                setData(mPresenter.getTimeOptions(mActivity))
                showAsDropDown(
                    ivTimeSheetTime,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )

                //Xử lý ánh sáng bên dưới sau khi show popup
                MISACommon.dimBehind(this)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Xử lý hiển thị lựa chọn đơn vị
     */
    private fun showUnit() {
        try {
            // The unit picker gets the list with the parent flags set and the unit chosen now. Its
            // callback stores the new unit, its numeric ID and the label text.
            navigator.addFragment(
                R.id.frmHumanResource,
                TimeSheetFullLevelOrganizationFragment(
                    processDataForView(),
                    mCacheAnalysisLeaveType?.currentUnit,
                    { organization ->
                        mCacheAnalysisLeaveType?.currentUnit = organization
                        // The picked unit's organizationUnitID is expected to be a Double here, as
                        // JSON numbers often are, so 12.0 is stored as 12.
                        mCacheAnalysisLeaveType?.organizationUnitID =
                            (organization.organizationUnitID as Double).toInt()
                        tvUnitSettingTimeSheet.text = organization.organizationUnitName
                    }
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý trả về danh sách phòng ban
     */
    override fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?) {
        try {
            // A null or empty result keeps any earlier list; otherwise the list is replaced as a
            // whole and not merged.
            if (!listOrganizationUnit.isNullOrEmpty()) {
                mListTimeSheetOrganization.clear()
                mListTimeSheetOrganization.addAll(listOrganizationUnit)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * khởi tạo Presenter
     * @return ISettingAnalysisLeaveTypePresenter
     */
    override fun getPresenter(): ISettingAnalysisLeaveType.ISettingAnalysisLeaveTypePresenter {
        // Each presenter gets its own new CompositeDisposable.
        return SettingAnalysisLeaveTypePresenter(
            this,
            CompositeDisposable()
        )
    }

    /**
     * Cung cấp id layout
     * @return Int
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_analysis_leave_type_report
    }
}
