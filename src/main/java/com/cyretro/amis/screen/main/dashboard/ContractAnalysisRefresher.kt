/*
 * Reloads the HR contract analysis report. It first posts a ShowPreviewReportBottomSheetEvent when
 * the second-to-last fragment is a CustomizeReportFragment. It then copies the unit and statistic
 * filters saved in preferences into the customer's cache and starts the fetch.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.humanresource.CacheHrContractAnalysis
import org.greenrobot.eventbus.EventBus

class ContractAnalysisRefresher(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
) : () -> Unit {
    override fun invoke() {
        // Reads the second-to-last entry, so the list must hold at least two fragments or the
        // index throws.
        if (fragments[fragments.size - 2] is CustomizeReportFragment) {
            EventBus.getDefault().post(ShowPreviewReportBottomSheetEvent(EReport.HR_CONTRACT_ANALYSIS))
        }
        val cacheHrContractAnalysisString = AppPreferences.getString("CACHE_HR_CONTRACT_ANALYSIS")
        val cacheHrContractAnalysis = MISACommon.convertJsonToObject(cacheHrContractAnalysisString ?: "", CacheHrContractAnalysis::class.java)

        customer.cacheHrContractAnalysis?.apply {
            this.organizationUnitName = cacheHrContractAnalysis.organizationUnitName
            this.organizationUnitId = cacheHrContractAnalysis.organizationUnitId
            this.statisticType = cacheHrContractAnalysis.statisticType
        }

        customer.getContractAnalysis()
    }
}
