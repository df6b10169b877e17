package com.cyretro.amis.screen.main.dashboard.revenue

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import kotlinx.android.synthetic.main.fragment_setting_report_filter.*
import org.greenrobot.eventbus.EventBus

/**
 * Cài đặt báo cáo doanh thu (màn hình của RevenuePresenter): đơn vị, phân tích theo, doanh thu theo, đơn vị tính,
 * xem theo, kỳ báo cáo và thời gian; lưu thì ghi bộ lọc REPORT_REVENUE mà dòng doanh thu đọc và đóng màn hình
 */
class RevenueSettingFragment : BaseFragment<IRevenueContract.IRevenuePresenter>(), IRevenueContract.IRevenueView {
    private lateinit var cache: ReportCacheRevenue
    private val organizations = arrayListOf<OrganizationEntity>()

    override fun getLayoutId(): Int = R.layout.fragment_setting_report_filter

    override fun getPresenter(): IRevenueContract.IRevenuePresenter = RevenuePresenter(this, compositeDisposable)

    override fun initView(view: View) {
        cache = AppPreferences.getString("REPORT_REVENUE")?.let { MISACommon.convertJsonToObject(it, ReportCacheRevenue::class.java) } ?: ReportCacheRevenue()
        tvTitle.setText(R.string.dash_revenue_setting)
        lnReportType.visibility = View.GONE
        ivBack.setOnClickListener { navigator.finishActivity() }
        lnUnit.setOnClickListener { if (organizations.isEmpty()) mPresenter.getOrganization(true) else showUnit() }
        choose(lnAnalyticBy, tvAnalyticBy, { mPresenter.getAnalyticBy(mActivity, cache.currentAnalyticBy) }) { cache.currentAnalyticBy = it }
        choose(lnViewRevenueBy, tvViewRevenueBy, { mPresenter.getViewRevenueBy(mActivity, cache.currentViewRevenueBy) }) { cache.currentViewRevenueBy = it }
        choose(lnUnitOfAccount, tvUnitOfAccount, { mPresenter.getUnitOfAccount(mActivity, cache.currentUnitOfAccount) }) { cache.currentUnitOfAccount = it }
        choose(lnReportBy, tvReportBy, { mPresenter.getReportBy(mActivity, cache.currentViewReportBy) }) { cache.currentViewReportBy = it }
        choose(lnReportingPeriod, tvReportingPeriod, { mPresenter.getReportingPeriod(mActivity, cache.currentReportingPeriod) }) { cache.currentReportingPeriod = it }
        choose(lnTimeRange, tvTimeRange, { mPresenter.getTimeOptions(mActivity).onEach { it.selected = it.code == cache.currentTimeRangeFilter?.code } }) { cache.currentTimeRangeFilter = it }
        tvUnit.text = cache.currentUnit?.organizationUnitName
        tvSave.setOnClickListener {
            AppPreferences.setString("REPORT_REVENUE", MISACommon.convertObjectToJson(cache))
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

    override fun getOrganizationSuccess(listOrganization: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        if (listOrganization.isNullOrEmpty()) return
        organizations.clear()
        organizations.addAll(listOrganization)
        if (isShowDialog) showUnit()
    }

    private fun showUnit() {
        navigator.addFragment(R.id.flRoot, FullLevelOrganizationFragment(organizations, cache.currentUnit) {
            cache.currentUnit = it
            tvUnit.text = it.organizationUnitName
        }, true, 0)
    }
}
