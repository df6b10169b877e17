/*
 * A zero-argument callback that does nothing; the income-by-time binder receives it as its first
 * action.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

class IncomeByTimeNoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
