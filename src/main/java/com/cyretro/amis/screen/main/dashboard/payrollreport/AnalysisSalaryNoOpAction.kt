/*
 * A zero-argument callback that does nothing; the salary-analysis binder receives it as its first
 * action.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

class AnalysisSalaryNoOpAction : () -> Unit {

    override fun invoke() {
        doNothing()
    }

    //No action
    private fun doNothing() {
    }

}
