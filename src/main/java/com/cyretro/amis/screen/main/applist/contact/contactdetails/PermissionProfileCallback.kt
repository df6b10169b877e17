/*
 * Maps a PermissonContact response onto four access flags for the consumer lambda: profile, salary
 * history, accomplishment and incident. A null response or null field gives false, and failure or
 * error deny all four.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.cyretro.amis.data.entities.contact.PermissonContact
import com.cyretro.amis.listener.ICallbackResponse

class PermissionProfileCallback(
    private val consumer: (profile: Boolean, salary: Boolean, achievement: Boolean, discipline: Boolean) -> Unit
) : ICallbackResponse<PermissonContact> {
    override fun onSuccess(response: PermissonContact?) {
        // Arguments are positional, so their order must match the lambda's parameters.
        consumer.invoke(
            response?.employee ?: false,
            response?.employeeSalaryHistory ?: false,
            response?.accomplishment ?: false,
            response?.incident ?: false
        )
    }

    override fun onFail(error: String?) {
        consumer.invoke(false, false, false, false)
    }

    override fun onError(e: Throwable) {
        consumer.invoke(false, false, false, false)
    }
}
