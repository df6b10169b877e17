/*
 * Adapts the fragment to an (AccountantReportData?) -> Unit function by passing each result, null
 * included, to handleAccountantResponse.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData

/**
 * Xử lý response của accountant
 */
private class AccountantResponseHandler(
    private val fragment: ReportFragmentCustomer
) : (AccountantReportData?) -> Unit {
    override fun invoke(data: AccountantReportData?) {
        fragment.handleAccountantResponse(data)
    }
}
