/*
 * Forwards frequency report results to one consumer lambda, passing the list on success.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.listener.ICallbackResponse

import java.util.ArrayList

class ReportFrequencyCallback(
    private val consumer: (response: ArrayList<ReportFrequencyObject>?) -> Unit
) : ICallbackResponse<ArrayList<ReportFrequencyObject>> {
    override fun onFail(error: String?) {
        // On failure the error text is dropped and the consumer gets an empty list, not null.
        consumer.invoke(ArrayList())
    }

    override fun onSuccess(response: ArrayList<ReportFrequencyObject>?) {
        consumer.invoke(response)
    }
}
