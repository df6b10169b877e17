package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData

/**
 * Empty callback cho báo cáo kế toán (không làm gì)
 */
private object AccountantReportNoOpCallback : (AccountantReportData?) -> Unit {
    /**
     * Ignores any report, null included, for calls that require a result handler.
     */
    override fun invoke(data: AccountantReportData?) {}
}
