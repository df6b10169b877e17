/*
 * Edits the revenue report filter in the same way as the human resource setting screen. initView
 * loads ReportCacheRevenue from "REPORT_REVENUE", or a new one, and binds six option rows to cache
 * fields through choose. The unit row goes through the presenter and getOrganizationSuccess to the
 * base class. Save writes the cache back, posts it and closes.
 */
package com.cyretro.amis.screen.main.dashboard.revenue

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EAnalyticBy
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.ReportFilterSettingFragment
import kotlinx.android.synthetic.main.fragment_setting_report_filter.*
import org.greenrobot.eventbus.EventBus

/**
 * Cài đặt báo cáo doanh thu (màn hình của RevenuePresenter): đơn vị, phân tích theo, doanh thu theo, đơn vị tính,
 * xem theo, kỳ báo cáo và thời gian; lưu thì ghi bộ lọc REPORT_REVENUE mà dòng doanh thu đọc và đóng màn hình
 */
class RevenueSettingFragment : ReportFilterSettingFragment<IRevenueContract.IRevenuePresenter>(), IRevenueContract.IRevenueView {
    /**
     * Set at the start of initView; unit must not be read or written before that.
     */
    private lateinit var cache: ReportCacheRevenue
    /**
     * Lets the base class's unit row edit cache.currentUnit in place.
     */
    override var unit: OrganizationEntity?
        get() = cache.currentUnit
        set(value) { cache.currentUnit = value }

    override fun getPresenter(): IRevenueContract.IRevenuePresenter = RevenuePresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // Missing or unconvertible JSON gives a fresh ReportCacheRevenue.
        cache = AppPreferences.getString("REPORT_REVENUE")?.let { MISACommon.convertJsonToObject(it, ReportCacheRevenue::class.java) } ?: ReportCacheRevenue()
        tvTitle.setText(R.string.dash_revenue_setting)
        // The report type row belongs only to the human resource report and is hidden.
        lnReportType.visibility = View.GONE
        ivBack.setOnClickListener { navigator.finishActivity() }
        unitRow { mPresenter.getOrganization(true) }
        // Each option list is built around the saved choice or, when none is saved, a default
        // code. Here the defaults are ORDER, ORDER, MILLION, TIME and MONTH.
        choose(lnAnalyticBy, tvAnalyticBy, { mPresenter.getAnalyticBy(mActivity, cache.currentAnalyticBy ?: ObjectPopup(code = EAnalyticBy.ORDER.code)) }) { cache.currentAnalyticBy = it }
        choose(lnViewRevenueBy, tvViewRevenueBy, { mPresenter.getViewRevenueBy(mActivity, cache.currentViewRevenueBy ?: ObjectPopup(code = EViewRevenueBy.ORDER.code)) }) { cache.currentViewRevenueBy = it }
        choose(lnUnitOfAccount, tvUnitOfAccount, { mPresenter.getUnitOfAccount(mActivity, cache.currentUnitOfAccount ?: ObjectPopup(code = EUnitOfCount.MILLION.code)) }) { cache.currentUnitOfAccount = it }
        choose(lnReportBy, tvReportBy, { mPresenter.getReportBy(mActivity, cache.currentViewReportBy ?: ObjectPopup(code = EViewReportRevenueBy.TIME.code)) }) { cache.currentViewReportBy = it }
        choose(lnReportingPeriod, tvReportingPeriod, { mPresenter.getReportingPeriod(mActivity, cache.currentReportingPeriod ?: ObjectPopup(code = EReportingPeriod.MONTH.code)) }) { cache.currentReportingPeriod = it }
        // Unlike the other rows there is no default here. With no saved range, only an option
        // whose own code is null would compare equal and be marked.
        choose(lnTimeRange, tvTimeRange, { mPresenter.getTimeOptions(mActivity).onEach { it.selected = it.code == cache.currentTimeRangeFilter?.code } }) { cache.currentTimeRangeFilter = it }
        tvSave.setOnClickListener {
            // The same cache object that is stored is also posted, so subscribers see exactly what
            // was saved.
            AppPreferences.setString("REPORT_REVENUE", MISACommon.convertObjectToJson(cache))
            EventBus.getDefault().post(cache)
            navigator.finishActivity()
        }
    }

    /**
     * Passes the loaded units and the dialog flag on to the base class.
     */
    override fun getOrganizationSuccess(listOrganization: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) = unitsLoaded(listOrganization, isShowDialog)
}
