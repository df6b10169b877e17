/*
 * Applies a new income-by-unit filter. After the optional preview event for the
 * CustomizeReportFragment case, it replaces the customer's cache with the result, which must be a
 * CacheReportIncomeStructureObject, and then requests the data.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import org.greenrobot.eventbus.EventBus

class IncomeByUnitLoader(val fragments: List<Fragment>, val customer: ReportFragmentCustomer) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
                        if (fragments[fragments.size - 2] is CustomizeReportFragment)
                            EventBus.getDefault()
                                .post(ShowPreviewReportBottomSheetEvent(EReport.PR_INCOME_BY_UNIT))
                        customer.cachePrIncomeByUnit = result as CacheReportIncomeStructureObject
                        customer.getPrIncomeByUnit()
    }
}
