/*
 * Reduces a connected-app response to one Boolean: true only when the map's AppCode entry equals
 * EmployeesProfile. Errors, failures, bad casts and missing keys all report false to
 * haveEmployeeProfile.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.google.gson.internal.LinkedTreeMap
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.listener.ICallbackResponse

class EmployeeConnectedAppCallback(private val haveEmployeeProfile: (Boolean) -> Unit) : ICallbackResponse<Any> {
    override fun onSuccess(response: Any?) {
        try {
            // A null or non-map response throws here, and the catch reports false; a missing key
            // gives null, which also yields false.
            val appCode = (response as LinkedTreeMap<*, *>)["AppCode"]
            haveEmployeeProfile("EmployeesProfile" == appCode)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            haveEmployeeProfile(false)
        }
    }

    override fun onError(e: Throwable) {
        haveEmployeeProfile(false)
    }

    override fun onFail(error: String?) {
        haveEmployeeProfile(false)
    }
}
