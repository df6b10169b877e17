package com.cyretro.amis.screen.main.dashboard.humanresource

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import kotlinx.android.synthetic.main.fragment_setting_report_filter.*
import org.greenrobot.eventbus.EventBus

/**
 * Cài đặt báo cáo nhân sự tổng hợp (màn hình của HumanResourcePresenter): đơn vị, xem theo, loại báo cáo, kỳ báo cáo
 * và thời gian; lưu thì ghi bộ lọc HUMAN_RESOURCE mà dòng nhân sự tổng hợp đọc và đóng màn hình
 */
class HumanReportSettingFragment : BaseFragment<IHumanResourceContract.IHumanResourcePresenter>(),
    IHumanResourceContract.IHumanResourceView {
    private lateinit var cache: ReportCacheHumanResource
    private val organizations = arrayListOf<OrganizationEntity>()

    override fun getLayoutId(): Int = R.layout.fragment_setting_report_filter

    override fun getPresenter(): IHumanResourceContract.IHumanResourcePresenter = HumanResourcePresenter(this, compositeDisposable)

    override fun initView(view: View) {
        cache = AppPreferences.getString("HUMAN_RESOURCE")?.let { MISACommon.convertJsonToObject(it, ReportCacheHumanResource::class.java) } ?: ReportCacheHumanResource()
        tvTitle.setText(R.string.dash_human_report_setting)
        listOf(lnAnalyticBy, lnViewRevenueBy, lnUnitOfAccount).forEach { it.visibility = View.GONE }
        ivBack.setOnClickListener { navigator.finishActivity() }
        lnUnit.setOnClickListener { if (organizations.isEmpty()) mPresenter.getOrganization(true) else showUnit() }
        choose(lnReportBy, tvReportBy, { mPresenter.getReportBy(mActivity, cache.currentViewReportBy) }) { cache.currentViewReportBy = it }
        choose(lnReportType, tvReportType, { mPresenter.getReportType(mActivity, cache.currentReportType) }) { cache.currentReportType = it }
        choose(lnReportingPeriod, tvReportingPeriod, { mPresenter.getReportingPeriod(mActivity, cache.currentReportingPeriod) }) { cache.currentReportingPeriod = it }
        choose(lnTimeRange, tvTimeRange, { mPresenter.getTimeOptions(mActivity).onEach { it.selected = it.code == cache.currentTimeRangeFilter?.code } }) { cache.currentTimeRangeFilter = it }
        tvUnit.text = cache.currentUnit?.organizationUnitName
        tvSave.setOnClickListener {
            AppPreferences.setString("HUMAN_RESOURCE", MISACommon.convertObjectToJson(cache))
            EventBus.getDefault().post(cache)
            navigator.finishActivity()
        }
    }

    /** A row shows the chosen option of [options]; a tap lists them and keeps the one picked ([keep]). */
    private fun choose(row: View, value: TextView, options: () -> ArrayList<ObjectPopup>, keep: (ObjectPopup) -> Unit) {
        value.text = options().firstOrNull { it.selected == true || it.isSelected }?.display
        row.setOnClickListener {
            val popup = FilterOptionPopup(mActivity)
            popup.setData(options())
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    keep(entity)
                    value.text = entity.display
                }
            })
            popup.showAsDropDown(value)
        }
    }

    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        if (listData.isNullOrEmpty()) return
        organizations.clear()
        organizations.addAll(listData)
        if (isShowDialog) showUnit()
    }

    private fun showUnit() {
        navigator.addFragment(R.id.flRoot, FullLevelOrganizationFragment(organizations, cache.currentUnit) {
            cache.currentUnit = it
            tvUnit.text = it.organizationUnitName
        }, true, 0)
    }
}
