/*
 * Applies a new human resource setting to the HR structure report. It posts the preview event when
 * the second-to-last fragment is a CustomizeReportFragment, stores the setting on the customer and
 * the structure binder, then reloads that report.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import org.greenrobot.eventbus.EventBus

class HrStructureCallback(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
) : (CacheHumanResourceSetting?) -> Unit {
    override fun invoke(data: CacheHumanResourceSetting?) {
        if (fragments[fragments.size - 2] is CustomizeReportFragment) {
            EventBus.getDefault().post(ShowPreviewReportBottomSheetEvent(EReport.HR_STRUCTURE))
        }
        customer.cacheHr = data
        customer.hrStructureBinder.mReportCacheHumanResource = data
        customer.getHrStructure()
    }
}
