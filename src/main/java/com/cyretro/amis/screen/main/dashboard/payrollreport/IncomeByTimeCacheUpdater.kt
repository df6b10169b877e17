/*
 * Callback for the income-by-time settings screen: it stores the returned settings on the
 * fragment, syncs the binder's selected year, refreshes row 2 and reloads the report.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import java.util.Calendar

class IncomeByTimeCacheUpdater(fragment: PayRollReportFragment) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        updateCache(p1)
    }

    private val fragment = fragment
    private fun updateCache(p1: Any?) {
        fragment.cachePrIncomeByTime = p1 as CacheReportIncomeByTimeObject
        // A null cache or year falls back to the current calendar year, the same fallback the
        // fragment uses when it first builds this binder.
        fragment.prIncomeByTimeBinder?.yearSelected = fragment.cachePrIncomeByTime?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR)
        fragment.mAdapter?.notifyItemChanged(2)
        fragment.getIncomeByTimeData()
    }
}
