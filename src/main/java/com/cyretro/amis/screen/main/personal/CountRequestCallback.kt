/*
 * Reduces a CountRequest list request to a non-null list plus a Boolean flag for the consumer.
 */
package com.cyretro.amis.screen.main.personal

import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.listener.ICallbackResponse

class CountRequestCallback(private val consumer: (arr: ArrayList<CountRequest>, isRefresh: Boolean) -> Unit) :
    ICallbackResponse<ArrayList<CountRequest>> {
    /**
     * Errors and failures both send an empty list with the flag set to true.
     */
    override fun onError(e: Throwable) {
        consumer(arrayListOf(), true)
    }

    override fun onFail(error: String?) {
        consumer(arrayListOf(), true)
    }

    override fun onSuccess(response: ArrayList<CountRequest>?) {
        // On success the flag is false, and a null response becomes an empty list.
        consumer(response ?: arrayListOf(), false)
    }
}
