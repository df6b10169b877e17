/*
 * Edits the excellent-staff report filter: number of people, revenue basis, unit and time range.
 * initView loads the filter from the REPORT_EXCELLENT_STAFF preference into cache, each pick
 * changes cache and then showValues redraws the labels, and Save writes cache back, hands it to
 * mConsumer and closes the screen. The unit list loads lazily through the presenter, which reports
 * back through getOrganizationSuccess, and that call reopens showUnit. Back closes the screen
 * without writing anything to preferences.
 */
package com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import io.reactivex.disposables.CompositeDisposable

/**
 * Bộ lọc báo cáo nhân viên bán hàng xuất sắc: số người, doanh thu theo, đơn vị và thời gian. Lưu thì
 * ghi bộ lọc vào khóa REPORT_EXCELLENT_STAFF, trả về cho consumer và đóng màn hình.
 */
class SettingExcellentStaffFragment : BaseFragment<IExcellentStaffContract.IExcellentStaffPresenter>(),
    IExcellentStaffContract.IExcellentStaffView {

    /**
     * Set only through newInstance; if it is null, Save still stores the filter and closes the
     * screen.
     */
    private var mConsumer: ((ReportCacheExcellentStaff) -> Unit)? = null
    /**
     * Assigned in initView, so showValues and every click handler can only run after initView; it
     * holds the unsaved edits.
     */
    private lateinit var cache: ReportCacheExcellentStaff
    /**
     * An empty list is what makes showUnit start a load instead of opening the tree.
     */
    private val listAllOrganization = ArrayList<OrganizationEntity>()

    companion object {
        fun newInstance(consumer: (ReportCacheExcellentStaff) -> Unit): SettingExcellentStaffFragment {
            val fragment = SettingExcellentStaffFragment()
            fragment.mConsumer = consumer
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_setting_excellent_staff

    override fun getPresenter(): IExcellentStaffContract.IExcellentStaffPresenter =
        SettingExcellentStaffPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        val json = AppPreferences.getString("REPORT_EXCELLENT_STAFF")
        // The default object is used both when nothing is stored and when conversion returns null.
        cache = (if (json.isNullOrBlank()) null else MISACommon.convertJsonToObject(json, ReportCacheExcellentStaff::class.java))
            ?: ReportCacheExcellentStaff()
        showValues()
        view.findViewById<View>(R.id.ivExcellentSettingBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<View>(R.id.llExcellentSettingQuantity).setOnClickListener {
            showOptions(it, mPresenter.getQuantityOptions()) { option -> cache.currentQuantity = option }
        }
        view.findViewById<View>(R.id.llExcellentSettingRevenueBy).setOnClickListener {
            showOptions(it, mPresenter.getRevenueOptions(mActivity, cache.currentRevenueBy)) { option -> cache.currentRevenueBy = option }
        }
        view.findViewById<View>(R.id.llExcellentSettingTime).setOnClickListener {
            showOptions(it, mPresenter.getTimeOptions(mActivity)) { option -> chooseTime(option) }
        }
        view.findViewById<View>(R.id.llExcellentSettingUnit).setOnClickListener { showUnit() }
        view.findViewById<View>(R.id.tvExcellentSettingSave).setOnClickListener {
            // The filter is persisted before the consumer sees it, so a reader of the preference
            // gets the same values.
            AppPreferences.setString("REPORT_EXCELLENT_STAFF", MISACommon.convertObjectToJson(cache))
            mConsumer?.invoke(cache)
            navigator.popFragment()
        }
    }

    private fun showValues() {
        val view = requireView()
        // The label shows the option's code, not its text, and shows 10 when no quantity has been
        // picked.
        view.findViewById<TextView>(R.id.tvExcellentSettingQuantity).text = (cache.currentQuantity?.code ?: 10).toString()
        view.findViewById<TextView>(R.id.tvExcellentSettingRevenueBy).text =
            cache.currentRevenueBy?.text ?: mPresenter.getRevenueOptions(mActivity, null)[1].text
        view.findViewById<TextView>(R.id.tvExcellentSettingUnit).text = cache.currentUnit?.organizationUnitName
        // The time label stays empty until a start date exists.
        view.findViewById<TextView>(R.id.tvExcellentSettingTime).text = if (cache.fromDate == null) "" else
            "${DateTimeUtil.convertDateToString(cache.fromDate?.time, "dd/MM/yyyy")} - ${DateTimeUtil.convertDateToString(cache.toDate?.time, "dd/MM/yyyy")}"
    }

    private fun showOptions(anchor: View, options: ArrayList<ObjectPopup>, consumer: (ObjectPopup) -> Unit) {
        val popup = FilterOptionPopup(mActivity)
        popup.setData(options)
        popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
            override fun onClickItem(entity: ObjectPopup) {
                // The consumer runs before the redraw so the label shows the value just picked.
                consumer(entity)
                showValues()
            }
        })
        popup.showAsDropDown(anchor)
    }

    /** Khoảng thời gian: kỳ có sẵn tính ra từ ngày đến ngày, tùy chọn thì hỏi hai ngày */
    private fun chooseTime(option: ObjectPopup) {
        // The custom choice opens a date dialog prefilled with the current dates; cache changes
        // only when that dialog returns.
        if (option.code == TimeFilterEnum.CUSTOM.code) {
            DialogChooseFromAndEndDate().setChooseFromDate(true).setFromDate(cache.fromDate).setToDate(cache.toDate)
                .setConsumer { fromDate, toDate ->
                    cache.fromDate = fromDate
                    cache.toDate = toDate
                    showValues()
                }.show(childFragmentManager)
        } else {
            // A preset range replaces the dates; the redraw comes from showOptions after
            // chooseTime returns, and the preset itself is not stored.
            DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(option.code)) { fromDate, toDate ->
                cache.fromDate = fromDate
                cache.toDate = toDate
            }
        }
    }

    /** Đơn vị: lần đầu tải danh sách (theo ứng dụng HRM có hay không), xong thì mở cây đơn vị */
    private fun showUnit() {
        if (listAllOrganization.isEmpty()) {
            // On the first tap the list loads and this call returns; getOrganizationSuccess with
            // isShowDialog true calls showUnit again, and the tree then opens.
            mPresenter.checkHrmAppVersion { if (it) mPresenter.getOrganization(true) else mPresenter.getAllOU(true) }
            return
        }
        // The tree gets the full list and the current unit; its callback stores the chosen unit
        // and redraws.
        navigator.addFragment(R.id.frmHumanResource, FullLevelOrganizationFragment(listAllOrganization, cache.currentUnit) {
            cache.currentUnit = it
            showValues()
        })
    }

    override fun getOrganizationSuccess(listOrganization: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        // A null or empty result keeps the old list, so the next tap tries to load again.
        if (listOrganization.isNullOrEmpty()) return
        // The old entries are cleared before the new ones are added, so repeated loads never
        // duplicate rows.
        listAllOrganization.clear()
        listAllOrganization.addAll(listOrganization)
        // When isShowDialog is false the list is only preloaded.
        if (isShowDialog) showUnit()
    }
}
