/*
 * Edits a saved attendance-by-time report filter. The filter is read from preferences as JSON into
 * cacheAttendanceByTime, and the tabs, period popup, attendance-type picker and organization
 * picker then change that one object in place. Save writes it back as JSON, calls saveConsumer and
 * pops the fragment. The fragment must come from newInstance so that listAllAttendanceType and
 * saveConsumer are set before initView runs. The selected-type list is the same ArrayList the chip
 * adapter shows, so it is always cleared and refilled, never replaced.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.SharePreferenceKey
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.dashboard.ReportFragmentCustomer
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.timesheetreport.attendacetype.ListAttendanceTypeFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.TimeSheetFullLevelOrganizationFragment
import kotlinx.android.synthetic.main.fragment_setting_attendance_by_time.*
import kotlinx.android.synthetic.main.fragment_setting_attendance_by_time.view.*

class SettingAttendanceByTimeFragment : BaseFragment<BaseEmptyPresenter>() {

    // Called after the filter has been written to preferences, before the fragment is popped, so
    // the caller can reload with the new filter.
    var saveConsumer: (() -> Unit)? = null
    // Stays null if loading fails, and every ?. update further down then does nothing.
    var cacheAttendanceByTime: CacheAttendanceByTime? = null
    var adapterAttendanceType: SelectedAttendanceTypeAdapter? = null
    // Kept as one instance because adapterAttendanceType holds this exact reference.
    val listSelectedAttendanceType = ArrayList<AttendanceType>()
    // Every attendance type the caller can choose from, set only through newInstance.
    var listAllAttendanceType: ArrayList<AttendanceType>? = null

    /**
     * Khởi tạo view cho fragment
     */
    override fun initView(view: View) {
        try {
            //Lấy dữ liệu bộ lọc đã lưu ở local
            try {
                // A missing key falls back to an empty string. The inner catch lets the rest of
                // the view still be built when parsing fails.
                cacheAttendanceByTime = MISACommon.convertJsonToObject(
                    AppPreferences.getString(SharePreferenceKey.CACHE_ATTENDANCE_BY_TIME)
                        ?: "", CacheAttendanceByTime::class.java
                )
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

            //Reset lại list
            listSelectedAttendanceType.clear()
            //Lấy ra những kiểu chấm công được chọn để hiện thị trên view
            listSelectedAttendanceType.addAll(ArrayList(listAllAttendanceType
                ?.filter {
                    // attendanceType stores IDs joined by ";", so a stored "1;3" keeps the types
                    // whose ID text is "1" or "3". The match is on strings, so the IDs must print
                    // the same way they were joined.
                    cacheAttendanceByTime?.attendanceType?.split(";")
                        ?.contains("${it.attendanceTypeID}") == true
                }))
            // The adapter shares listSelectedAttendanceType, and later refills show up after
            // notifyDataSetChanged.
            adapterAttendanceType =
                SelectedAttendanceTypeAdapter(
                    listSelectedAttendanceType
                )
            // The picker gets the current selection. Its callback rebuilds the selection from the
            // full list, so the chips follow the full list's order and not the order they were
            // picked in.
            view.lnAttendanceType.setOnClickListener {
                //Add fragment
                navigator.addFragment(
                    R.id.frmHumanResource,
                    ListAttendanceTypeFragment.newInstance(listSelectedAttendanceType) {
                        // For example, picking types with IDs 2 and 5 stores "2;5".
                        cacheAttendanceByTime?.attendanceType =
                            it.map { it.attendanceTypeID }.joinToString(";")
                        //Reset lại list
                        listSelectedAttendanceType.clear()
                        listSelectedAttendanceType.addAll(ArrayList(listAllAttendanceType
                            ?.filter {
                                cacheAttendanceByTime?.attendanceType?.split(";")
                                    ?.contains("${it.attendanceTypeID}") == true
                            }))
                        //Set các dữ liệu khác lên view
                        setTextAttendanceType()
                    }
                )

            }
            // Lays chips out in rows, so long selections wrap instead of scrolling sideways.
            view.rvAttendanceType.layoutManager = FlexboxLayoutManager(view.context, FlexDirection.ROW)
            view.rvAttendanceType.adapter = adapterAttendanceType
            // The organization list is read from the ReportFragmentCustomer already in the
            // activity, so that fragment must be in the back stack when this runs.
            view.lnOrg.setOnClickListener {
                //Đổ bộ phận vào organization
                val listOrganization =
                    ((activity as MainActivity).supportFragmentManager.fragments.find { it is ReportFragmentCustomer } as ReportFragmentCustomer).listAllOrganizationTimekeeping
                        .apply {
                            // Changes the shared list in place on each click: a unit is marked as
                            // a parent when any unit names it as parentID. Unit 10 becomes a
                            // parent if some unit has parentID 10.
                            this.forEach { it.isParent = this.any { i -> i.parentID == it.organizationUnitID } }
                        }
                //Fragment bộ phận
                navigator.addFragment(
                    R.id.frmHumanResource,
                    TimeSheetFullLevelOrganizationFragment(
                        listOrganization, OrganizationTimeSheetEntity(
                            organizationUnitName = cacheAttendanceByTime?.organizationUnitName,
                            organizationUnitID = cacheAttendanceByTime?.organizationUnitId
                        )
                    ) {
                        // The selected ID must hold a Double at runtime. It is stored as integer
                        // text, so 12.0 becomes "12".
                        cacheAttendanceByTime?.organizationUnitId = (it.organizationUnitID as Double).toInt().toString()
                        cacheAttendanceByTime?.organizationUnitName = it.organizationUnitName
                        view.tvOrganization.text = cacheAttendanceByTime?.organizationUnitName
                    })
            }
            // The options shown depend on the current reportBy, so a tab change alters this list.
            view.lnReportType.setOnClickListener {
                showTimeFilter()
            }
            view.icBack.setOnClickListener {
                navigator.popFragment()
            }
            // The whole cached object is saved, including changes made on other controls during
            // this visit.
            view.tvSave.setOnClickListener {
                //Lưu bộ lọc hiện tại vào local
                AppPreferences.setString(
                    SharePreferenceKey.CACHE_ATTENDANCE_BY_TIME,
                    Gson().toJson(cacheAttendanceByTime)
                )
                // Runs before popFragment, while this fragment is still attached.
                saveConsumer?.invoke()
                navigator.popFragment()
            }
            //Các tab
            initTab()
            //Bộ phận
            view.tvOrganization.text = cacheAttendanceByTime?.organizationUnitName
            //Kỳ báo cáo
            view.tvReportPeriodName.text = getString(
                cacheAttendanceByTime?.timeFilterEnum?.title ?: TimeFilterEnum.FIVE_WEEK_AGO.title
            )
            // Runs last so that the first display reflects the loaded attendanceType.
            setTextAttendanceType()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Get layout id của fragment
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_attendance_by_time
    }

    /**
     * tạo fragment cho bộ lọc
     */
    companion object {
        /**
         * The argument Bundle stays empty, and the type list and callback live only as fields on
         * this instance.
         */
        fun newInstance(
            listAllAttendanceType: ArrayList<AttendanceType>?,
            saveConsumer: () -> Unit
        ): SettingAttendanceByTimeFragment {
            val arg = Bundle()
            val f = SettingAttendanceByTimeFragment()
            f.arguments = arg
            f.saveConsumer = saveConsumer
            f.listAllAttendanceType = listAllAttendanceType
            return f
        }
    }

    /**
     * Khởi tạo presenter
     */
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    // The three tabs at indexes 0 to 2 map to reportBy values 1 to 3.
    private fun initTab() {
        view?.tab?.setUpTab(
            arrayListOf(
                getString(R.string.day_on_week),
                getString(R.string.every_week_repeat),
                getString(R.string.month)
            )
        )
        // Switching tabs resets the period to that tab's default: index 1 gives reportBy 2 and
        // FIVE_WEEK_AGO, index 2 gives 3 and THIS_QUARTER, and index 0 gives 1 and THIS_WEEK.
        view?.tab?.tabSelectedConsumer = {
            cacheAttendanceByTime?.reportBy = it + 1
            cacheAttendanceByTime?.timeFilterEnum =
                when (cacheAttendanceByTime?.reportBy) {
                    2 -> TimeFilterEnum.FIVE_WEEK_AGO
                    3 -> TimeFilterEnum.THIS_QUARTER
                    else -> TimeFilterEnum.THIS_WEEK
                }
            tvReportPeriodName.text = getString(
                cacheAttendanceByTime?.timeFilterEnum?.title ?: TimeFilterEnum.FIVE_WEEK_AGO.title
            )
        }
        // A null reportBy selects the first tab.
        view?.tab?.setCurrentIndex((cacheAttendanceByTime?.reportBy ?: 1) - 1)
    }

    // Shows "All" when the full list is empty or the stored string equals every ID joined in
    // full-list order. Otherwise the text is empty and the chips show instead. With IDs 1, 2 and
    // 3, "1;2;3" shows "All", while "1;3" shows the chips.
    private fun setTextAttendanceType() {
        // Khi chọn tất cả các kiểu chấm công thì hiển thị "Tất cả", ngược lại hiển thị danh sách đã chọn
        tvAttendanceType.text = if ((listAllAttendanceType
                ?: arrayListOf<AttendanceType>()).isNotEmpty() && cacheAttendanceByTime?.attendanceType != listAllAttendanceType?.map { it.attendanceTypeID }
                ?.joinToString(";")
        ) {
            ""
        } else {
            getString(R.string.all)
        }

        // Driven by the text just set: chips show only when the text is blank.
        rvAttendanceType.visibility =
            if (tvAttendanceType.text != "") View.GONE else View.VISIBLE
        // Needed because listSelectedAttendanceType was changed in place rather than given to the
        // adapter again.
        adapterAttendanceType?.notifyDataSetChanged()
    }

    // Builds a dropdown of periods that depends on reportBy, and writes the chosen period back
    // into the cached filter.
    private fun showTimeFilter() {
        try {
            val filterOptionPopup = FilterOptionPopup(mActivity)
            filterOptionPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            filterOptionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            filterOptionPopup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(selected: ObjectPopup) {
                    // The popup item's code is turned back into the enum, and the label is
                    // refreshed from its title.
                    cacheAttendanceByTime?.timeFilterEnum = TimeFilterEnum.enumOf(selected.code)
                    tvReportPeriodName.text =
                        getString(
                            cacheAttendanceByTime?.timeFilterEnum?.title
                                ?: TimeFilterEnum.FIVE_WEEK_AGO.title
                        )
                }
            })
            val data: ArrayList<ObjectPopup>
            // reportBy 2 offers week-span options, 3 offers quarter, year and half-year options,
            // and any other value, null included, offers this week and last week.
            when (cacheAttendanceByTime?.reportBy) {
                2 -> {
                    data = arrayListOf(
                        ObjectPopup(
                            code = TimeFilterEnum.FIVE_WEEK_AGO.code,
                            name = getString(TimeFilterEnum.FIVE_WEEK_AGO.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.LAST_MONTH_ATTENDANCE_BY_TIME.code,
                            name = getString(TimeFilterEnum.LAST_MONTH_ATTENDANCE_BY_TIME.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.FOUR_WEEK_AGO.code,
                            name = getString(R.string.four_week_ago)
                        )
                    )
                }
                3 -> {
                    data = arrayListOf(
                        ObjectPopup(
                            code = TimeFilterEnum.THIS_QUARTER.code,
                            name = getString(TimeFilterEnum.THIS_QUARTER.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.LAST_QUARTER.code,
                            name = getString(TimeFilterEnum.LAST_QUARTER.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.THIS_YEAR.code,
                            name = getString(TimeFilterEnum.THIS_YEAR.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.LAST_YEAR.code,
                            name = getString(TimeFilterEnum.LAST_YEAR.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.FIRST_6_MONTH.code,
                            name = getString(TimeFilterEnum.FIRST_6_MONTH.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.LAST_6_MONTH.code,
                            name = getString(TimeFilterEnum.LAST_6_MONTH.title)
                        )
                    )
                }
                else -> {
                    data = arrayListOf(
                        ObjectPopup(
                            code = TimeFilterEnum.THIS_WEEK.code,
                            name = getString(TimeFilterEnum.THIS_WEEK.title)
                        ),
                        ObjectPopup(
                            code = TimeFilterEnum.LAST_WEEK.code,
                            name = getString(TimeFilterEnum.LAST_WEEK.title)
                        )
                    )
                }

            }
            filterOptionPopup.setData(data)
            // Anchored under iv, moved down by the _6sdp dimension.
            filterOptionPopup.showAsDropDown(
                iv,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            // Dimming is applied after the popup is shown.
            MISACommon.dimBehind(filterOptionPopup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Makes a deep copy by turning the list into JSON and reading it back, so changes to the copy
    // leave the original's entities untouched. A null result or any exception gives an empty list.
    private fun copyList(listOriginal: ArrayList<OrganizationTimeSheetEntity>): ArrayList<OrganizationTimeSheetEntity> {
        return try {
            MISACommon.convertJsonToList<OrganizationTimeSheetEntity>(
                Gson().toJson(listOriginal),
                object : TypeToken<ArrayList<OrganizationTimeSheetEntity>>() {}.type
            ) ?: ArrayList()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            arrayListOf()
        }
    }


}
