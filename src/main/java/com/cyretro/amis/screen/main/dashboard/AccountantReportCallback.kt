/*
 * Relays the accountant report API result. Success passes the report, which may be null, to the
 * consumer. Failure hides the report on the presenter's view instead.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData

class AccountantReportCallback constructor(
    private val consumer: (AccountantReportData?) -> Unit,
    private val presenter: DashboardPresenter
) :
    ICallbackResponse<AccountantReportData> {

    /**
     * The consumer is not called on failure, so only the view changes.
     */
    override fun onFail(error: String?) {
        presenter.view.hideAccountantReport()
    }

    /**
     * Sub codes are ignored here.
     */
    override fun onHandleSubCode(subCode: Int) {
    }

    override fun onSuccess(response: AccountantReportData?) {
        consumer(response)
    }
}
