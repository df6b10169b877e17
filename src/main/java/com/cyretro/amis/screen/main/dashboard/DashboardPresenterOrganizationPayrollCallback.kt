/*
 * Saves the payroll list's root organization to AppPreferences as JSON, then calls a consumer that
 * takes no data, from onSuccess, onFail and onFinish.
 */
package com.cyretro.amis.screen.main.dashboard

import com.google.gson.Gson
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse

/**
 * Stores the root organization (the one without a parent) of the payroll list, then notifies the consumer.
 */
class DashboardPresenterOrganizationPayrollCallback(private val consumer: () -> Unit) : ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
    override fun onFinish() {
        consumer()
    }

    override fun onFail(error: String?) {
        consumer()
    }

    override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
        // A null or empty list skips storage and leaves any previously saved default untouched.
        if (response?.isNotEmpty() == true) {

            // Only the first entry without a parentID is saved; if there is none, nothing is
            // written.
            response.firstOrNull { it.parentID == null }?.let {
                AppPreferences.setString(
                    "DEFAULT_ORGANIZATION_PAY_ROLL",
                    Gson().toJson(it))
            }

        }
        consumer()
    }
}
