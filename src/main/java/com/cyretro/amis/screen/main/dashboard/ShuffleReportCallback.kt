/*
 * Lets the customer's shuffleAndAddReportToGroup run wherever a no-argument callback is expected.
 */
package com.cyretro.amis.screen.main.dashboard

class ShuffleReportCallback(private val customer: ReportFragmentCustomer) : () -> Unit {
    override fun invoke() {
        customer.shuffleAndAddReportToGroup()
    }
}
