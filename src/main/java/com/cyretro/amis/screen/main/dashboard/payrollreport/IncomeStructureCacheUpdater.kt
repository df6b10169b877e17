/*
 * Callback for the income-structure settings screen: it stores the returned settings as the
 * fragment's income-structure cache, then requests that report again.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject

class IncomeStructureCacheUpdater (fragment: PayRollReportFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        updateCache(p1)
    }

    private val fragment = fragment
    private fun updateCache(p1: Any?) {
        // The cast throws if the screen passes any other type, including null, so the report is
        // not reloaded.
        fragment.cachePrIncomeStructure = p1 as CacheReportIncomeStructureObject
        fragment.getIncomesStructureData()
    }
}
