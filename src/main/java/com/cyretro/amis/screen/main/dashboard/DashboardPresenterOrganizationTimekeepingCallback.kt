/*
 * Passes the timekeeping organization list to the consumer on success, and null on error or
 * failure.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.listener.ICallbackResponse

class DashboardPresenterOrganizationTimekeepingCallback(private val consumer: (ArrayList<OrganizationTimeSheetEntity>?) -> Unit) :
    ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
    override fun onError(e: Throwable) {
        // Unlike the other dashboard callbacks, this onError does not call super, so only the
        // consumer runs.
        consumer(null)
    }

    override fun onFail(error: String?) {
        consumer(null)
    }

    override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
        consumer(response)
    }
}
