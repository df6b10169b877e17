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
private class HumanReportSettingClickListener(
    private val fragment: ReportFragmentMisa
) : FilterOptionPopup.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        // Reselecting the range already in use does nothing, so the report is not reloaded.
        if (fragment.cacheHumanResource?.currentTimeRangeFilter?.code != entity.code) {
            fragment.cacheHumanResource?.currentTimeRangeFilter = entity
            // Persists the whole cache with the new range; a null cache stores null.
            AppPreferences.setString(
                "HUMAN_RESOURCE",
                fragment.cacheHumanResource?.let { MISACommon.convertObjectToJson(it) }
            )
            val handler = Handler()
            // Delayed one second; items must hold an ItemHumanReportSetting by then, or first
            // throws.
            handler.postDelayed(Runnable {
                val findPosition = fragment.items.first { item ->
                    item is ItemHumanReportSetting
                }
                fragment.adapter.notifyItemChanged(fragment.items.indexOf(findPosition))
            }, 1000)
            // The request starts at once, before the delayed row refresh.
            fragment.mPresenter.getHumanReport(fragment.cacheHumanResource)
        }
    }
}
