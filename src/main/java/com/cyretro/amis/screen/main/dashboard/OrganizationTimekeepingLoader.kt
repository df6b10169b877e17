/*
 * Fetches organization timekeeping and hands ReportOrInitViewsLoader on as the next step.
 */
package com.cyretro.amis.screen.main.dashboard

class OrganizationTimekeepingLoader(val customer: ReportFragmentCustomer): () -> Unit {
    override fun invoke() {
            customer.getOrganizationTimekeeping(ReportOrInitViewsLoader(customer))
    }
}
