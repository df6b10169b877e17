/*
 * Stores the first organization of a received list as JSON under DEFAULT_UNIT, then has the
 * fragment build its RecyclerView.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * Lưu unit mặc định và khởi tạo RecyclerView
 */
private class DefaultUnitSavingCallback(
    private val fragment: ReportFragmentCustomer
) : (ArrayList<OrganizationEntity>?) -> Unit {
    override fun invoke(data: ArrayList<OrganizationEntity>?) {
        if (data != null && data.isNotEmpty()) {
            AppPreferences.setString(
                "DEFAULT_UNIT",
                MISACommon.convertObjectToJson(data[0])
            )
        }
        // Runs even for a null or empty list, which leaves the saved default untouched.
        fragment.initRcv()
    }
}
