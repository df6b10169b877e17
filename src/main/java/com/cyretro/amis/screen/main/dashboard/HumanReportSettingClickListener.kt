/*
 * Reacts to a time range picked in the human resource settings popup. It stores the choice in the
 * newsfeed cache, saves that cache as JSON in preferences, requests the report again and redraws
 * the settings row a second later.
 */
package com.cyretro.amis.screen.main.dashboard

import android.os.Handler
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.humanresource.ItemHumanReportSetting

/**
 * Xử lý sự kiện click vào item trong popup setting
 */
class HumanReportSettingClickListener(
    private val customer: ReportFragmentCustomer,
) : FilterOptionPopup.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        // Picking the range that is already active does nothing: there is no save, reload or
        // redraw.
        if (customer.cacheHrNewfeed?.currentTimeRangeFilter?.code == entity.code) {
            return
        }
        customer.cacheHrNewfeed?.currentTimeRangeFilter = entity
        AppPreferences.setString(
            "HUMAN_RESOURCE",
            customer.cacheHrNewfeed?.let { MISACommon.convertObjectToJson(it) },
        )
        // The redraw runs 1000 ms after the click, while the request below starts at once. Only
        // the first ItemHumanReportSetting row is updated.
        Handler().postDelayed({
            if (customer.items.any { item -> item is ItemHumanReportSetting }) {
                customer.adapter.notifyItemChanged(
                    customer.items.indexOf(customer.items.first { item -> item is ItemHumanReportSetting }),
                )
            }
        }, 1000)
        customer.mPresenter.getHumanReport(customer.cacheHrNewfeed)
    }
}
