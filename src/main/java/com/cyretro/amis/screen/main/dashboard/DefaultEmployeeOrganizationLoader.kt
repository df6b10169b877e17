/*
 * Asks the customer for the default employee organization and hands OrganizationTimekeepingLoader
 * on as the next step.
 */
package com.cyretro.amis.screen.main.dashboard

class DefaultEmployeeOrganizationLoader(val customer: ReportFragmentCustomer): () -> Unit {
    override fun invoke() {
customer.getDefaultEmployeeOrganization(OrganizationTimekeepingLoader(customer))
    }
}
