package com.cyretro.amis.data.entities.timeattendancemanager

/**
 * Every field is non-null and many are typed Any, so readers must cast them; equality and copy
 * compare all twenty-three fields.
 */
data class SettingTimekeepingManager(
    val CreatedBy: Any,
    val CreatedDate: String,
    val EditVersion: Any,
    val EmployeeCode: Any,
    val EmployeeID: Int,
    val FullName: Any,
    val IsQrCode: Boolean,
    val JobPositionID: Any,
    val JobPositionName: Any,
    val ManageData: Any,
    val ManageEmployeeID: Any,
    val ManageName: Any,
    val ManageOrganizationUnitID: String,
    val ManageType: Boolean,
    val ModifiedBy: Any,
    val ModifiedDate: String,
    val OldData: Any,
    val OrganizationUnitID: Int,
    val OrganizationUnitName: Any,
    val PassWarningCode: Any,
    val State: Int,
    val TenantID: String,
    val TimeKeepingManagerID: Int
)
