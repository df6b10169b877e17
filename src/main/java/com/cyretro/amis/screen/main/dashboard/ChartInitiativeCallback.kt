/*
 * Forwards initiative chart items to a consumer, reporting a failure message as null rather than
 * as an empty list.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.ItemChartInitiative
import com.cyretro.amis.listener.ICallbackResponse
import java.util.ArrayList

class ChartInitiativeCallback(private val successConsumer: (ArrayList<ItemChartInitiative>?) -> Unit) : ICallbackResponse<ArrayList<ItemChartInitiative>> {

    override fun onFail(error: String?) {
        // A null response from onSuccess also gives null, so the consumer cannot tell the two
        // apart.
        successConsumer(null)
    }

    override fun onSuccess(response: ArrayList<ItemChartInitiative>?) {
        successConsumer(response)
    }
}
