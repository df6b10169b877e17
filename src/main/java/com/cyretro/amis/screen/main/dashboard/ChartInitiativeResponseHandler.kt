/*
 * Wraps the fragment as a function that takes a nullable chart initiative list and hands every
 * result, null included, to handleChartInitiativeResponse.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.ItemChartInitiative

/**
 * Xử lý response từ chart initiative
 */
private class ChartInitiativeResponseHandler(
    private val fragment: ReportFragmentCustomer
) : (ArrayList<ItemChartInitiative>?) -> Unit {
    override fun invoke(data: ArrayList<ItemChartInitiative>?) {
        fragment.handleChartInitiativeResponse(data)
    }
}
