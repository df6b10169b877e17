package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse

class DashboardPresenterEmployeeOrganizationCallback(val consumer: (response: ArrayList<OrganizationEntity>?) -> Unit) : ICallbackResponse<ArrayList<OrganizationEntity>> {
    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
        // Lưu tạm đơn vị gốc vào cache
        if (response.isNullOrEmpty()) {
            // A null or empty list returns before the cache write, and the consumer still receives it.
            consumer(response)
            return
        }

        // Prefers the unit coded "/000/"; first() cannot throw because the list is non-empty here.
        val rootOu = response.firstOrNull({x -> x.MISACode == "/000/"}) ?: response.first()

        AppPreferences.setString(
            "CACHE_GET_ALL_ORGANIZATION_OU",
            MISACommon.convertObjectToJson(
                rootOu
            )
        )

        consumer(response)
    }

    override fun onError(e: Throwable) {
        consumer(null)
    }

    override fun onFail(error: String?) {
        consumer(null)
    }

}
