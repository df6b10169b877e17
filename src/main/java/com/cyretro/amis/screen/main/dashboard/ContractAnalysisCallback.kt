/*
 * Forwards contract-analysis items to a consumer, mapping a failure message and a thrown error
 * alike to an empty list.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.ContractAnalysisItem
import java.util.ArrayList

class ContractAnalysisCallback(private val consumer: (ArrayList<ContractAnalysisItem>?) -> Unit) : ICallbackResponse<ArrayList<ContractAnalysisItem>> {
    override fun onFail(error: String?) {
        consumer(arrayListOf())
    }

    override fun onError(e: Throwable) {
        consumer(arrayListOf())
    }

    override fun onSuccess(response: ArrayList<ContractAnalysisItem>?) {
        // Passed through unchanged, so a null response reaches the consumer as null.
        consumer(response)
    }
}
