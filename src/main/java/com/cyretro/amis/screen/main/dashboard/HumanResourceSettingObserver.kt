/*
 * Applies a new human-resource setting. It may post an event to show the HR_VARY preview sheet,
 * then stores the setting on the customer and its binder. It sets the binder's year and asks the
 * customer to reload; no adapter row is redrawn here.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceVary
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

internal class HumanResourceSettingObserver(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
    private val cacheHrVary: CacheHumanResourceVary?,
) : (CacheHumanResourceSetting?) -> Unit {
    private fun applyHumanResourceSetting(cacheHumanResourceSetting: CacheHumanResourceSetting?) {
        // Indexing the second-to-last fragment throws if fewer than two fragments are held.
        val fragment = fragments[fragments.lastIndex - 1]
        if (fragment is CustomizeReportFragment) {
            EventBus.getDefault()
                .post(ShowPreviewReportBottomSheetEvent(EReport.HR_VARY))
        }
        // The customer and its binder receive the same value, null included.
        customer.cacheHr = cacheHumanResourceSetting
        customer.hrVaryBinder.cache = cacheHumanResourceSetting
        // The year comes from the variation cache given at construction; if that cache or its year
        // is null, the current calendar year is used.
        customer.hrVaryBinder.yearSelected = cacheHrVary?.currentYearFilter ?: Calendar.getInstance().get(
                Calendar.YEAR
            )
        customer.getHrVary()
    }
    override fun invoke(p1: CacheHumanResourceSetting?) {
        applyHumanResourceSetting(p1)
    }
}
