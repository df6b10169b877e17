/*
 * Gson model of the employee's own self-service data: layout config, a list of self-service
 * entries, and avatar update and requirement flags.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName
/**
 * Every field is nullable and defaults to null.
 */
data class EmployeeMySelfData(
    @SerializedName("LayoutConfig") var layoutConfig: LayoutConfigEntity? = null,
    @SerializedName("IsAllowUpdateAvatar") var isAllowUpdateAvatar: Boolean? = null,
    @SerializedName("SelfServiceData") var selfServiceData: ArrayList<SelfServiceData>? = null,
    @SerializedName("IsRequireAvatar") var isRequireAvatar: Boolean? = null,
) {
}
