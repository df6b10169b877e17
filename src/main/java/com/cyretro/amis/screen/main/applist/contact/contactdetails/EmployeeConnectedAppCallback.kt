/*
 * Turns a connected-app response into one yes/no for the haveEmployeeProfile lambda: true only
 * when the response map's AppCode equals "EmployeesProfile", and false on failure, error or any
 * exception.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.google.gson.internal.LinkedTreeMap
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.listener.ICallbackResponse

class EmployeeConnectedAppCallback(private val haveEmployeeProfile: (status: Boolean) -> Unit) :
    ICallbackResponse<Any> {
    override fun onFail(error: String?) {
        haveEmployeeProfile.invoke(false)
    }

    override fun onError(e: Throwable) {
        haveEmployeeProfile.invoke(false)
    }

    override fun onSuccess(response: Any?) {
        try {
            // A null response fails the cast and is reported as "no profile"
            haveEmployeeProfile.invoke((response as LinkedTreeMap<Any, Any>)["AppCode"] == "EmployeesProfile")
        } catch (e: Exception) {
            // A response that is not a map ends here, is logged, and is still reported as false.
            MISACommon.handleException(e)
            haveEmployeeProfile.invoke(false)
        }
    }
}
