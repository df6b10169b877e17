/*
 * Applies a new human resource setting to the HR quantity report. It posts the preview event when
 * the second-to-last fragment is a CustomizeReportFragment, stores the setting and the year to
 * show on the customer's quantity binder, then reloads the report.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceQuantity
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class HrQuantityCallback(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
    private val quantity: CacheHumanResourceQuantity?,
) : (CacheHumanResourceSetting?) -> Unit {
    override fun invoke(data: CacheHumanResourceSetting?) {
        if (fragments[fragments.size - 2] is CustomizeReportFragment) {
            EventBus.getDefault().post(ShowPreviewReportBottomSheetEvent(EReport.HR_QUANTITY))
        }
        customer.cacheHr = data
        customer.hrQuantityBinder.apply {
            reportCacheHumanResource = data
            // Falls back to the device's current calendar year when quantity or its
            // currentYearFilter is null.
            yearSelected = quantity?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)
        }
        customer.getHrQuantity()
    }
}
