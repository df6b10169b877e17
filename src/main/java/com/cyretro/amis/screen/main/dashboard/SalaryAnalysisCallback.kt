/*
 * Takes the chosen salary analysis setting and posts the preview event when the second-to-last
 * fragment is a CustomizeReportFragment. It then stores the setting on the customer and reloads
 * that report.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import org.greenrobot.eventbus.EventBus

class SalaryAnalysisCallback(
    private val fragments: List<Fragment>,
    private val customer: ReportFragmentCustomer,
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        if (fragments[fragments.size - 2] is CustomizeReportFragment) {
            EventBus.getDefault().post(ShowPreviewReportBottomSheetEvent(EReport.PR_SALARY_ANALYSIS))
        }
        // Throws unless data is a non-null CacheReportAnalysisSalaryObject.
        customer.cachePrSalaryAnalysis = data as CacheReportAnalysisSalaryObject
        customer.getPrSalaryAnalysis()
    }
}
