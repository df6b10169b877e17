package com.cyretro.amis.data.entities.timesheet

/**
 * OrganizationUnitApplyID and ConfigValueJson are typed Any?, so callers must check their runtime
 * type before use.
 */
data class TimeSheetConfig(
    var TimeSheetConfigID: Int? = null,
    var ConfigKey: String? = null,
    var GroupConfig: Int? = null,
    var ConfigValue: String? = null,
    var ConfigType: Int? = null,
    var SubSystemCode: String? = null,
    var OrganizationUnitApplyID: Any? = null,
    var ConfigValueJson: Any? = null,
    var TenantID: String? = null
)
