/*
 * Edits the human resource summary report filter. initView loads the saved
 * ReportCacheHumanResource, or a new one, and hands each visible row to the base class's choose
 * helper with an options supplier and a setter that writes the pick into the cache. The unit row
 * uses unitRow, which asks the presenter for organizations; the result comes back through
 * getOrganizationSuccess to the base class, and unit reads and writes cache.currentUnit. Save
 * stores the cache, posts it on EventBus and finishes the activity.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportByHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.ReportFilterSettingFragment
import kotlinx.android.synthetic.main.fragment_setting_report_filter.*
import org.greenrobot.eventbus.EventBus

/**
 * Cài đặt báo cáo nhân sự tổng hợp (màn hình của HumanResourcePresenter): đơn vị, xem theo, loại báo cáo, kỳ báo cáo
 * và thời gian (mặc định, như báo cáo doanh thu: theo thời gian, số lượng, tháng, năm nay); lưu thì ghi bộ lọc
 * HUMAN_RESOURCE mà dòng nhân sự tổng hợp đọc và đóng màn hình
 */
class HumanReportSettingFragment : ReportFilterSettingFragment<IHumanResourceContract.IHumanResourcePresenter>(),
    IHumanResourceContract.IHumanResourceView {
    /**
     * Assigned first thing in initView, so unit and every row setter must not run before initView.
     */
    private lateinit var cache: ReportCacheHumanResource
    /**
     * Backed by the cache, so a unit picked in the base class's unit row lands directly in the
     * filter that Save stores.
     */
    override var unit: OrganizationEntity?
        get() = cache.currentUnit
        set(value) { cache.currentUnit = value }

    override fun getPresenter(): IHumanResourceContract.IHumanResourcePresenter = HumanResourcePresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // A missing key, or JSON that converts to null, falls back to a new empty cache.
        cache = AppPreferences.getString("HUMAN_RESOURCE")?.let { MISACommon.convertJsonToObject(it, ReportCacheHumanResource::class.java) } ?: ReportCacheHumanResource()
        tvTitle.setText(R.string.dash_human_report_setting)
        // These three rows belong to the revenue report and are hidden here.
        listOf(lnAnalyticBy, lnViewRevenueBy, lnUnitOfAccount).forEach { it.visibility = View.GONE }
        // Back closes without saving, and picks made so far are lost.
        ivBack.setOnClickListener { navigator.finishActivity() }
        unitRow { mPresenter.getOrganization(true) }
        choose(lnReportBy, tvReportBy, { mPresenter.getReportBy(mActivity, cache.currentViewReportBy ?: ObjectPopup(code = EViewReportByHumanResource.TIME.code)) }) { cache.currentViewReportBy = it }
        choose(lnReportType, tvReportType, { mPresenter.getReportType(mActivity, cache.currentReportType ?: ObjectPopup(code = EReportTypeHumanResource.QUANTITY.code)) }) { cache.currentReportType = it }
        choose(lnReportingPeriod, tvReportingPeriod, { mPresenter.getReportingPeriod(mActivity, cache.currentReportingPeriod ?: ObjectPopup(code = EReportingPeriod.MONTH.code)) }) { cache.currentReportingPeriod = it }
        // Marks the option whose code matches the saved time range. With nothing saved, THIS_YEAR
        // is marked.
        choose(lnTimeRange, tvTimeRange, { mPresenter.getTimeOptions(mActivity).onEach { it.selected = it.code == (cache.currentTimeRangeFilter?.code ?: TimeFilterEnum.THIS_YEAR.code) } }) { cache.currentTimeRangeFilter = it }
        tvSave.setOnClickListener {
            // Stores first, then posts the same cache object to subscribers, then closes.
            AppPreferences.setString("HUMAN_RESOURCE", MISACommon.convertObjectToJson(cache))
            EventBus.getDefault().post(cache)
            navigator.finishActivity()
        }
    }

    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) = unitsLoaded(listData, isShowDialog)
}
