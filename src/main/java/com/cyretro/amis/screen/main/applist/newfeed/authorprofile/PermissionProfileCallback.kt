/*
 * Turns a permission lookup into four flags, passed to the consumer in the order employee profile,
 * salary history, accomplishment, incident. Failure and error both report all four as false, so
 * the consumer always receives four non-null values.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.data.entities.contact.PermissonContact
import com.cyretro.amis.listener.ICallbackResponse

class PermissionProfileCallback(private val consumer: (Boolean, Boolean, Boolean, Boolean) -> Unit) : ICallbackResponse<PermissonContact> {

    override fun onSuccess(response: PermissonContact?) {
        // A null response makes every flag false, and so does any single null field.
        val haveEmployeeProfilePermission = response?.employee ?: false
        val haveSalaryPermission = response?.employeeSalaryHistory ?: false
        val haveAccomplishmentPermission = response?.accomplishment ?: false
        val haveIncidentPermission = response?.incident ?: false

        consumer(haveEmployeeProfilePermission, haveSalaryPermission, haveAccomplishmentPermission, haveIncidentPermission)
    }

    override fun onFail(error: String?) {
        consumer(false, false, false, false)
    }

    override fun onError(e: Throwable) {
        consumer(false, false, false, false)
    }
}
