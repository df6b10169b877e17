/*
 * Reports two flags to the consumer. The first is whether HRMAppVersion holds a value, and the
 * second is whether IsInstallCRM is true. An error, a failure or a bad field gives false, false.
 */
package com.cyretro.amis.screen.main.dashboard

import com.google.gson.JsonObject
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse

/**
 * Check phiên bản HRM và trả kết quả qua consumer
 */

class HrmAppVersionCallback constructor(private val consumer: (Boolean, Boolean) -> Unit): ICallbackResponse<JsonObject> {
    override fun onError(e: Throwable) {
        consumer(false, false)
    }

    override fun onFail(error: String?) {
        consumer(false, false)
    }

    override fun onSuccess(response: JsonObject?) {
        try {
            // The safe calls turn a null response or a missing key into null before it reaches
            // isNullOrEmptyOrBlankValue.
            val result = !response?.get("HRMAppVersion")?.asString.isNullOrEmptyOrBlankValue()
            consumer(
                result,
                response?.get("IsInstallCRM")?.asBoolean ?: false
            )
        } catch (e: Exception) {
            // Gson's asString and asBoolean throw when a field is not a fitting primitive, such as
            // a nested object.
            MISACommon.handleException(e)
            consumer(false, false)
        }
    }
}
