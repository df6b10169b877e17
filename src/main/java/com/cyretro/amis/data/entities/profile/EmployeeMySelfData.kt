package com.cyretro.amis.data.entities.profile

/**
 * Every field defaults to null, so an absent value stays null.
 */
data class EmployeeMySelfData(
    var LayoutConfig: LayoutConfigEntity? = null,
    var IsAllowUpdateAvatar: Boolean? = null,
    var SelfServiceData: ArrayList<SelfServiceData>? = null,
    var IsRequireAvatar: Boolean? = null,
) {
}
