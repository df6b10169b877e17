/*
 * Saves a Boolean check result in AppPreferences under IS_EMPLOYEE_MISA, then passes the result on
 * to a lambda.
 */
package com.cyretro.amis.screen.main.personal

import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse

class CheckEmployeeMisaCallback(
    private val consumer: (result: Boolean?) -> Unit
) : ICallbackResponse<Boolean> {
    override fun onSuccess(response: Boolean?) {
        // A null response is stored as false, but the consumer still receives null.
        AppPreferences.setBoolean("IS_EMPLOYEE_MISA", response ?: false)
        consumer(response)
    }

    override fun onFail(error: String?) {

    }
}
