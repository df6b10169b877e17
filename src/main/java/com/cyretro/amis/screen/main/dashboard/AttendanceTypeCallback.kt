/*
 * Turns the attendance type list response into a nullable list for the consumer. The consumer gets
 * pageData on success and null on error or failure, so it handles every outcome through one null
 * check.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

class AttendanceTypeCallback constructor(private val consumer: (ArrayList<AttendanceType>?)
-> Unit) : ICallbackResponse<BaseListResponse<AttendanceType>> {
    override fun onError(e: Throwable) {
        consumer(null)
    }

    override fun onFail(error: String?) {
        consumer(null)
    }

    override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
        // A null response also gives the consumer null.
        consumer(response?.pageData)
    }
}
