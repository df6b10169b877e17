/*
 * Applies a new income-by-time filter. It may post a preview event, stores the result as the
 * customer's cache, sets the binder's selected year, redraws the matching row and fetches the data
 * again.
 */
package com.cyretro.amis.screen.main.dashboard

import androidx.fragment.app.Fragment
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class IncomeByTimeLoader(val fragments: List<Fragment>, val customer: ReportFragmentCustomer): (Any?) -> Unit {
    override fun invoke(result: Any?) {
                        if (fragments[fragments.size - 2] is CustomizeReportFragment)
                            EventBus.getDefault()
                                .post(ShowPreviewReportBottomSheetEvent(EReport.PR_INCOME_BY_TIME))
                        customer.cachePrIncomeByTime = result as CacheReportIncomeByTimeObject
                        // A null cache or a null currentYear falls back to the current calendar
                        // year.
                        customer.prIncomeByTimeBinder.yearSelected = customer.cachePrIncomeByTime?.currentYear
                                ?: Calendar.getInstance().get(Calendar.YEAR)
                        // The items list must contain an IncomeByTimeObject, because first throws
                        // when nothing matches.
                        customer.adapter
                            .notifyItemChanged(
                                customer.items
                                    .indexOf(customer.items.first { it is IncomeByTimeObject })
                            )
                        customer.getPrIncomeByTime()
    }
}
