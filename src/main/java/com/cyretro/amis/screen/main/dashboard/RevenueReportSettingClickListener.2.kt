package com.cyretro.amis.screen.main.dashboard

import android.os.Handler
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.revenue.ItemRevenueReportSetting

/**
 * Xử lý sự kiện click vào item trong popup setting
 */
private class RevenueReportSettingClickListener(
    private val fragment: ReportFragmentMisa
) : FilterOptionPopup.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        // Reselecting the range already in use does nothing, so the report is not reloaded.
        if (fragment.cacheRevenue?.currentTimeRangeFilter?.code != entity.code) {
            fragment.cacheRevenue?.currentTimeRangeFilter = entity
            // The binder gets the new range directly as well as through the cache.
            fragment.revenueSettingBinder.setCurrentTimeRangeFilter(entity)
            AppPreferences.setString(
                "REPORT_REVENUE",
                fragment.cacheRevenue?.let { MISACommon.convertObjectToJson(it) }
            )
            val handler = Handler()
            handler.postDelayed(Runnable {
                // indexOfFirst gives -1 rather than throwing when no setting row is present.
                fragment.adapter.notifyItemChanged(
                    fragment.items.indexOfFirst { it is ItemRevenueReportSetting }
                )
            }, 1000)
            // The request starts at once, before the delayed row refresh.
            fragment.mPresenter.getRevenueReport(fragment.cacheRevenue)
        }
    }
}
