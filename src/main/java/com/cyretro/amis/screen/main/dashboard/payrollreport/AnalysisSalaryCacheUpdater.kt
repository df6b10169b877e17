/*
 * Callback for the salary-analysis settings screen: it stores the returned settings on the
 * fragment and reloads that report with them.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject

class AnalysisSalaryCacheUpdater(private val fragment: PayRollReportFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        updateCache(p1)
    }

    private fun updateCache(p1: Any?) {
        // The cast throws if the screen passes any other type, including null.
        fragment.cachePrSalaryAnalysis = p1 as CacheReportAnalysisSalaryObject
        fragment.getAnalysisSalaryData()
    }
}
