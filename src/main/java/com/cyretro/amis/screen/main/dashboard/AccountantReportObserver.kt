/*
 * Forwards each accountant report value, null included, unchanged to the customer's
 * handleAccountantResponse so it can serve wherever a function of that type is expected.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData

internal class AccountantReportObserver(
    private val customer: ReportFragmentCustomer,
) : (AccountantReportData?) -> Unit {
    private fun applyAccountantReport(data: AccountantReportData?) {
        customer.handleAccountantResponse(data)
    }

    override fun invoke(p1: AccountantReportData?) {
        applyAccountantReport(p1)
    }
}
