/*
 * A zero-argument callback that does nothing; the income-by-unit binder receives it as its first
 * action.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

class IncomeByUnitNoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {

    }
}
