/*
 * Runs the settings screen for the leave-by-department report. It loads a settings object saved as
 * JSON in app preferences, or builds a new one from the cached organization. It shows that
 * object's quantity, unit, time range and selected leave types, and lets the user change each one
 * through child fragments, a dropdown popup and a date dialog. Every change goes only into
 * mCacheReportLeaveByDepartment in memory; the save button writes it back to preferences, hands it
 * to the consumer and pops the screen. initView creates the adapter before filling the view, and
 * requests the organization list last, after a delay.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.leaveindepartment

import android.annotation.SuppressLint
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheReportLeaveByDepartment
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.timesheetreport.attendacetype.ListAttendanceTypeFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.departmentquantity.ListDepartmentQuantityFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.TimeSheetFullLevelOrganizationFragment

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_setting_leave_in_department_report.*
import kotlinx.android.synthetic.main.item_attendance_type.view.*

import java.lang.reflect.Type
import java.util.Calendar

class SettingLeaveInDepartmentFragment : BaseFragment<ISettingLeaveInDepartment.ISettingLeaveInDepartmentPresenter>(),
    ISettingLeaveInDepartment.ISettingLeaveInDepartmentView{
    /**
     * Created in initRcvAttendanceType and null before that, so the safe calls in
     * processViewByType only reach the adapter because initView runs initRcvAttendanceType first.
     */
    private var mAttendanceTypeSelectedAdapter: SelectedAttendanceTypeAdapter? = null
    /**
     * Semicolon-joined ID string written into the cache only when the cache has no leave types
     * yet.
     */
    private var mAttendanceTypeId: String? = ""
    /**
     * Receives the settings object when the user saves.
     */
    private var mConsumer: ((Any?) -> Unit?)? = null
    private var mCacheReportLeaveByDepartment: CacheReportLeaveByDepartment? = null //Cache dữ liệu nghỉ trong phòng ban
    /**
     * Organization read from preferences in initView; used only to seed a new settings object when
     * none is stored.
     */
    private var mOrganization: OrganizationEntity? = null
    /**
     * Filled in place by getOrganizationUnitSuccess; this same instance is flagged by
     * processDataForView and passed to the unit picker.
     */
    private var mListTimeSheetOrganization = ArrayList<OrganizationTimeSheetEntity>()
    /**
     * Both bounds are set to null briefly in showTimeSelect, until the time filter callback fills
     * them.
     */
    private var mFromDate: Calendar? = null
    private var mToDate: Calendar? = null
    /**
     * JSON array of AttendanceType, parsed as the default selection when the stored settings hold
     * no leave types.
     */
    private var mListAttendanceTypeDefaultString: String? = null
    /**
     * Replaced by reference rather than edited, so each replacement is also assigned to the
     * adapter's listAttendance.
     */
    private var mListAttendanceSelected = ArrayList<AttendanceType>()
    /**
     * Starts at 10 and is replaced by the stored quantity in processViewByType.
     */
    private var mDepartmentQuantitySelected = 10



    companion object {
        /**
         * Preferences key under which the whole settings object is stored as JSON.
         */
        const val CACHE_REPORT_LEAVE_BY_DEPARTMENT = "CACHE_REPORT_LEAVE_BY_DEPARTMENT"
        /**
         * The arguments are assigned directly to fields of the new instance instead of going into
         * an arguments Bundle.
         */
        fun newInstance(
            listAttendanceTypeDefaultString: String? = null,
            attendanceTypeId: String? = null,
            consumer: (Any?) -> Unit
        ): SettingLeaveInDepartmentFragment {
            val fragment = SettingLeaveInDepartmentFragment()
            fragment.mListAttendanceTypeDefaultString = listAttendanceTypeDefaultString
            fragment.mAttendanceTypeId = attendanceTypeId
            fragment.mConsumer = consumer
            return fragment
        }
    }

    /**
     * Each click handler first passes the tapped view to MISACommon.disableView, then acts.
     */
    private fun initEvents() {
        try {
            lnDepartmentQuantity.setOnClickListener {
                MISACommon.disableView(it)
                // The quantity picker callback updates only the field and its label; the value is
                // copied into the settings object at save time.
                navigator.addFragment(
                    R.id.frmHumanResource,
                    ListDepartmentQuantityFragment.newInstance(mDepartmentQuantitySelected) { quantity ->
                        mDepartmentQuantitySelected = quantity
                        tvLimitDisplay.text = mDepartmentQuantitySelected.toString()
                    }
                )
            }
            ivTimeSheetSetting.setOnClickListener {
                MISACommon.disableView(it)
                // The back icon pops without saving, so edits made to the in-memory settings
                // object are not written to preferences.
                navigator.popFragment()
            }
            llTimeSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showTimeSelect()
            }
            llFromDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(true, true)
            }
            llToDateSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(false, true)
            }
            llAttendanceTypeTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                // The picker opens with the current selection, and its callback sends the new list
                // to the adapter and the settings object.
                navigator.addFragment(
                    R.id.frmHumanResource,
                    ListAttendanceTypeFragment.newInstance(mListAttendanceSelected) { listSelected: ArrayList<AttendanceType> ->
                        //Nếu không chọn loại phép nào thì giữ ds trong cache
                        mListAttendanceSelected = if (listSelected.isEmpty()) {
                            mCacheReportLeaveByDepartment?.listAttendanceType ?: ArrayList()
                        } else {
                            listSelected
                        }
                        mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                        mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                        // The settings object keeps both the joined IDs and the full list; for
                        // example, types with IDs 3 and 7 give "3;7".
                        mCacheReportLeaveByDepartment?.attendanceType = processListAttendanceID(mListAttendanceSelected)
                        mCacheReportLeaveByDepartment?.listAttendanceType = mListAttendanceSelected
                    }
                )
            }
            tvSettingSaveReport.setOnClickListener {
                MISACommon.disableView(it)
                saveSettingReportTimeSheet()
            }
            llUnitSettingTimeSheet.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }



    /**Khởi tạo view ds loại phép
     */
    private fun initRcvAttendanceType() {
        try {
            // A row-direction flexbox lets the selected-type chips wrap onto new lines as the list
            // grows.
            rcvAttendanceTypeSelected.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
            // The adapter holds this list reference, so later replacements of
            // mListAttendanceSelected must be assigned to listAttendance again.
            mAttendanceTypeSelectedAdapter = SelectedAttendanceTypeAdapter(mListAttendanceSelected)
            rcvAttendanceTypeSelected.adapter = mAttendanceTypeSelectedAdapter
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * For each unit, scans the whole list for a different unit whose parentID equals its ID; on
     * the first match it sets isParent and breaks only the inner loop. Example: A (ID 1) and B (ID
     * 2, parent 1) gives A isParent true, B unchanged. Flags are only ever set to true, and the
     * list is mutated in place and returned as the same instance.
     */
    private fun processDataForView(): ArrayList<OrganizationTimeSheetEntity> {
        //Kiểm tra cờ isParent
        for(item in mListTimeSheetOrganization)
            for(other in mListTimeSheetOrganization)
                if(item.organizationUnitID != other.organizationUnitID &&
                    item.organizationUnitID == other.parentID){
                    item.isParent = true
                    break
                }
        return mListTimeSheetOrganization
    }

    /**Lấy danh sách mã loại phép
     */
    private fun processListAttendanceID(listAttendanceType: ArrayList<AttendanceType>?): String {
        try {
            var strList = ""
            listAttendanceType?.forEachIndexed { i, it ->
                strList += it.attendanceTypeID
                if (listAttendanceType.size - 1 != i) {
                    strList += ";"
                }
            }
            return strList
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
        return ""
    }

    /**Xử lý dữ liệu khi view theo loại
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun processViewByType() {
        // Defaults cover the current month, from day 1 to its last day (30 in a 30-day month),
        // keeping the current time of day. They are used only when the stored settings lack dates.
        try {
            //Sét mặc định
            var fromDate = Calendar.getInstance().run {
                set(Calendar.DATE, 1)
                this
            }
            var toDate=  Calendar.getInstance().run {
                set(Calendar.DATE, this.getActualMaximum(Calendar.DAY_OF_MONTH))
                this
            }

            //Nếu chưa có dữ liệu nghỉ trong phòng ban thì tạo mới và sét mặc định
            tvSettingTitle.text = getString(R.string.leave_by_department)
            val oldData = AppPreferences.getString(CACHE_REPORT_LEAVE_BY_DEPARTMENT)
            // Non-empty JSON is parsed; otherwise a new object is seeded from mOrganization, whose
            // ID goes through toIntOrNull, so a non-numeric ID leaves organizationUnitID null.
            mCacheReportLeaveByDepartment = if(!oldData.isNullOrEmpty()) {
                MISACommon.convertJsonToObject(oldData, CacheReportLeaveByDepartment::class.java)
            }else{
                CacheReportLeaveByDepartment().apply {
                    organizationUnitID = mOrganization?.organizationUnitID?.toIntOrNull()
                    currentUnit = OrganizationTimeSheetEntity().apply {
                        organizationUnitID = mOrganization?.organizationUnitID
                        organizationUnitCode = mOrganization?.organizationUnitCode
                        organizationUnitName = mOrganization?.organizationUnitName
                        MISACode = mOrganization?.MISACode
                    }
                }
            }
            //Sét số lượng hiển thị và tên phòng ban hiện tại và loại phép
            mDepartmentQuantitySelected = mCacheReportLeaveByDepartment?.quantity ?: 10
            tvLimitDisplay.text = mDepartmentQuantitySelected.toString()
            // Null fields in the settings object fall back to the all-organizations and this-month
            // strings.
            tvUnitSettingTimeSheet.text = mCacheReportLeaveByDepartment?.currentUnit?.organizationUnitName ?:
                    getString(R.string.all_organization)
            tvTimeSettingTimeSheet.text = mCacheReportLeaveByDepartment?.dateTypeName ?:
                    getString(R.string.this_month)

            // Stored date strings are parsed back with DateTimeUtil; a null string falls back to
            // the month default built above.
            mFromDate = Calendar.getInstance().apply { time = mCacheReportLeaveByDepartment?.fromDate?.let {
                DateTimeUtil.convertStringToDate(it)
            } ?: fromDate.time }
            mToDate = Calendar.getInstance().apply { time = mCacheReportLeaveByDepartment?.toDate?.let {
                DateTimeUtil.convertStringToDate(it)
            } ?: toDate.time }
            tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(mFromDate?.time, "dd/MM/yyyy") //Ngày đầu tháng
            tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(mToDate?.time, "dd/MM/yyyy") //Ngày cuối tháng

            // The branch is chosen by the ID string, not by the stored list.
            val currentListAttendance = mCacheReportLeaveByDepartment?.attendanceType
            if (currentListAttendance.isNullOrEmpty()) { //Nếu chưa có loại phép thì lấy ds mặc định
                val listAttendanceDefault = mListAttendanceTypeDefaultString?.let {
                    val type: Type = object: TypeToken<ArrayList<AttendanceType>>(){}.type
                    MISACommon.convertJsonToList<AttendanceType>(it, type)
                } ?: ArrayList()
                mListAttendanceSelected = listAttendanceDefault
                mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
                // In this branch the ID string comes from the attendanceTypeId argument, not from
                // processListAttendanceID on the default list.
                mCacheReportLeaveByDepartment?.attendanceType = mAttendanceTypeId //Sét loại phép đã chọn
                mCacheReportLeaveByDepartment?.listAttendanceType = mListAttendanceSelected
            }else{
                // A null stored list gives an empty selection.
                mListAttendanceSelected = mCacheReportLeaveByDepartment?.listAttendanceType ?: ArrayList()
                mAttendanceTypeSelectedAdapter?.listAttendance = mListAttendanceSelected
                mAttendanceTypeSelectedAdapter?.notifyDataSetChanged()
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**Lưu sét báo cáo chấm công
     */
    private fun saveSettingReportTimeSheet() {
        try {
            if (mListAttendanceSelected.isEmpty()) {
                showMessage(getString(R.string.selected_attendance_error))
            }else{
                mCacheReportLeaveByDepartment?.apply {
                    quantity = mDepartmentQuantitySelected
                }
                //Lưu dữ liệu báo cáo chấm công
                AppPreferences.setString(CACHE_REPORT_LEAVE_BY_DEPARTMENT, mCacheReportLeaveByDepartment?.run {
                    MISACommon.convertObjectToJson(this)
                })

                // The consumer gets the saved object before the fragment is popped.
                mConsumer?.invoke(mCacheReportLeaveByDepartment)
                navigator.popFragment()
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**Sét tiêu đề các mốc thời gian và lưu cache
     */
    private fun setTimeTitle(isCustomTime: Boolean = false) {
        // With isCustomTime, the label and the stored dateTypeName become the option string. The
        // date labels are always refreshed, but the stored fromDate and toDate are left for the
        // callers to write.
        try {
            if(isCustomTime){
                tvTimeSettingTimeSheet.text = getString(R.string.option)
                mCacheReportLeaveByDepartment?.dateTypeName = getString(R.string.option)
            }
            tvFromDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(mFromDate?.time, "dd/MM/yyyy")
            tvToDateSettingTimeSheet.text = DateTimeUtil.convertDateToString(mToDate?.time, "dd/MM/yyyy")
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }


    /**Hiển thị dialog chọn khoảng thời gian tùy chọn
     */
    private fun showDateOption(isChooseFromDate: Boolean = true, isCustomTime: Boolean = false) {
        // isChooseFromDate tells the dialog which end the user is picking; the dialog gets both
        // current bounds and returns both.
        try {
            val dialog = DialogChooseFromAndEndDate()
                .setChooseFromDate(isChooseFromDate)
                .setFromDate(mFromDate)
                .setToDate(mToDate).setConsumer { fromDate, toDate ->
                    mFromDate = fromDate
                    mToDate = toDate
                    // The date rows pass isCustomTime true, so a manual edit relabels the range as
                    // custom; the popup's custom entry calls with defaults because it has already
                    // set its label.
                    setTimeTitle(isCustomTime)
                    // Stored in DateTimeUtil's default format, which is separate from the
                    // dd/MM/yyyy display format.
                    mCacheReportLeaveByDepartment?.fromDate = DateTimeUtil.convertDateToString(mFromDate?.time)
                    mCacheReportLeaveByDepartment?.toDate = DateTimeUtil.convertDateToString(mToDate?.time)
                }
            dialog.show(parentFragmentManager)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**Hiển thị sét thời gian
     */
    private fun showTimeSelect() {
        try {
            val popupTime = FilterOptionPopup(mActivity)
            popupTime.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popupTime.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popupTime.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    tvTimeSettingTimeSheet.text = entity.display
                    // A null code counts as a preset: the bounds are cleared and then filled by
                    // the DateTimeUtil callback for that enum.
                    if(entity.code == null || entity.code != TimeFilterEnum.CUSTOM.code){
                        mFromDate = null
                        mToDate = null
                        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fromDate: Calendar, toDate: Calendar  ->
                            mFromDate = fromDate
                            mToDate = toDate
                        }
                        setTimeTitle()
                    }else{
                        // The dialog only opens here, so the block below runs before it returns
                        // and stores the current bounds; the dialog's consumer later overwrites
                        // fromDate and toDate.
                        showDateOption()
                    }
                    // Runs for every choice, so dateTypeName always becomes the popup entry's
                    // display text.
                    mCacheReportLeaveByDepartment?.apply {
                        dateTypeName = entity.display
                        fromDate =  DateTimeUtil.convertDateToString(mFromDate?.time)
                        toDate =  DateTimeUtil.convertDateToString(mToDate?.time)
                    }
                }
            })
            // The time options come from the presenter.
            popupTime.setData(mPresenter.getTimeOptions(mActivity))
            // Shown below ivTimeSheetTime, offset down by the _6sdp dimension.
            popupTime.showAsDropDown(
                ivTimeSheetTime,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popupTime)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the unit picker with the flagged organization list and the current unit. The list
     * holds whatever getOrganizationUnitSuccess has filled so far, and is empty before the first
     * response.
     */
    private fun showUnit() {
        try {
            navigator.addFragment(
                R.id.frmHumanResource, TimeSheetFullLevelOrganizationFragment(
                    processDataForView(),
                    mCacheReportLeaveByDepartment?.currentUnit
                ) { item ->
                    mCacheReportLeaveByDepartment?.currentUnit = item
                    // The picked ID is cast to Double and truncated to Int, so 12.0 is stored as
                    // 12.
                    mCacheReportLeaveByDepartment?.organizationUnitID = (item.organizationUnitID as Double).toInt()
                    tvUnitSettingTimeSheet.text = item.organizationUnitName
                }
            )
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**Class adapter rcv trạng thái chấm công
     */
    class SelectedAttendanceTypeAdapter(var listAttendance: ArrayList<AttendanceType>) : RecyclerView.Adapter<SelectedAttendanceTypeAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return listAttendance.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // The English name is used when the cached language string contains "en";
                // otherwise the default name is used.
                holder.itemView.tv.text = if(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true) {
                    listAttendance[position].attendanceTypeName_EN
                }else{
                    listAttendance[position].attendanceTypeName
                }
            }catch (e:Exception){
                MISACommon.handleException(e)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attendance_type, parent, false)
            return ViewHolder(view)
        }

        /**
         * Holds no view fields; binding looks up tv on itemView each time.
         */
        class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }



    /**
     * Replaces the selection reference with the loaded list, or with an empty list when it is
     * null.
     */
    override fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?) {
        try {
            mListAttendanceSelected = listData ?: ArrayList()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * A null or empty result keeps the previous contents; otherwise the contents are replaced in
     * place, keeping the same list instance.
     */
    override fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?) {
        try {
            if(!listOrganizationUnit.isNullOrEmpty()){
                mListTimeSheetOrganization.clear()
                mListTimeSheetOrganization.addAll(listOrganizationUnit)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Order matters: the organization from preferences, then the adapter, then the view data, then
     * the listeners. Finally the organization request is posted through a Handler with a 300 ms
     * delay.
     */
    override fun initView(view: View) {
        try {
            val json = AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")
            // A missing JSON value leaves mOrganization null, so a new settings object gets null
            // unit fields.
            mOrganization = if (json != null) MISACommon.convertJsonToObject(json, OrganizationEntity::class.java) else null
            initRcvAttendanceType()
            processViewByType()
            initEvents()
            Handler().postDelayed({
                mPresenter.getOrganizationUnit()
            }, 300)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ISettingLeaveInDepartment.ISettingLeaveInDepartmentPresenter {
        // Each call builds a new presenter with a new CompositeDisposable.
        return SettingLeaveInDepartmentPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_leave_in_department_report
    }
}
