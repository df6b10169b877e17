/*
 * Reacts to a time range picked in the revenue settings popup. It writes the range to the revenue
 * cache and the settings binder, saves the cache as JSON, requests the revenue report and redraws
 * the settings row after one second.
 */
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
class RevenueReportSettingClickListener(
    private val customer: ReportFragmentCustomer,
) : FilterOptionPopup.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        // Choosing the range that is already active returns before anything is saved or reloaded.
        if (customer.cacheRevenue?.currentTimeRangeFilter?.code == entity.code) {
            return
        }
        customer.cacheRevenue?.currentTimeRangeFilter = entity
        // The binder is updated even when cacheRevenue is null; in that case setString receives
        // null.
        customer.revenueSettingBinder.currentTimeRangeFilter = entity
        AppPreferences.setString(
            "REPORT_REVENUE",
            customer.cacheRevenue?.let { MISACommon.convertObjectToJson(it) },
        )
        Handler().postDelayed({
            if (customer.items.any { item -> item is ItemRevenueReportSetting }) {
                customer.adapter.notifyItemChanged(
                    customer.items.indexOfFirst { item -> item is ItemRevenueReportSetting },
                )
            }
        }, 1000)

        customer.mPresenter.getRevenueReport(customer.cacheRevenue)
    }
}
