/*
 * Sets four feature flags on the application instance from a returned list of app names and caches
 * that list as JSON. A failure either hands off to presenter.getInstallApp with false, or clears
 * all four flags and completes.
 */
package com.cyretro.amis.screen.main.personal

import com.google.gson.Gson
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse

class InstallAppCallback(
    private val successConsumer: () -> Unit,
    private val isRetry: Boolean?,
    private val presenter: PersonalPresenter
) : ICallbackResponse<ArrayList<String>> {
    override fun onFail(error: String?) {
        // Only an explicit true hands off; null or false clears the flags.
        if (isRetry == true) {
            presenter.getInstallApp(false, successConsumer)
        } else {
            AMISApplication.mInstance.isHasTimeSheet = false
            AMISApplication.mInstance.isHasProfile = false
            AMISApplication.mInstance.isPayroll = false
            AMISApplication.mInstance.isReview = false
            successConsumer()
        }
    }

    override fun onSuccess(response: ArrayList<String>?) {
        // A null or empty list leaves the flags and cache unchanged, but successConsumer still
        // runs.
        if (!response.isNullOrEmpty()) {
            // Names must match exactly; a list of Timesheet and Payroll sets those two flags true
            // and the other two false.
            AMISApplication.mInstance.isHasTimeSheet = "Timesheet" in response
            AMISApplication.mInstance.isHasProfile = "EmployeesProfile" in response
            AMISApplication.mInstance.isPayroll = "Payroll" in response
            AMISApplication.mInstance.isReview = "Review" in response
            AppPreferences.setString(
                "CACHE_INSTALL_APP_LIST", Gson().toJson(response)
            )
        }
        successConsumer()
    }


}
