/*
 * A zero-argument callback that does nothing; the income-structure binder receives it as its first
 * action.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

class IncomeStructureNoOpAction : () -> Unit {

    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
