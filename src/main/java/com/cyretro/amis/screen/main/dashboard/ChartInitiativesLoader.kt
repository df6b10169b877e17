/*
 * Forwards the chart-initiative list, which may be null, unchanged to the customer's handler.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.ItemChartInitiative

class ChartInitiativesLoader(val customer: ReportFragmentCustomer): (ArrayList<ItemChartInitiative>?) -> Unit {
    override fun invoke(items: ArrayList<ItemChartInitiative>?) {
        customer.handleChartInitiativeResponse(items)
    }
}
