/*
 * Reduces a server JSON response to whether an HRM app version is present and passes that flag to
 * haveHrmApp; errors and failures both report false.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import com.google.gson.JsonObject
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse

class HrmAppVersionCallback(private val haveHrmApp: (Boolean) -> Unit) :  ICallbackResponse<JsonObject> {
    override fun onError(e: Throwable) {
        haveHrmApp.invoke(false)
    }

    override fun onFail(error: String?) {
        haveHrmApp.invoke(false)
    }

    override fun onSuccess(data: JsonObject?) {
        try {
            // True only when HRMAppVersion exists and is non-blank. A non-primitive value makes
            // asString throw, and the catch turns that into false.
            haveHrmApp.invoke(!data?.get("HRMAppVersion")?.asString.isNullOrEmptyOrBlankValue())
        } catch (e: Exception) {MISACommon.handleException(e)
            haveHrmApp.invoke(false)
        }
    }
}
