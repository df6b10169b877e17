/*
 * Holds one configuration entry, with its key, value, group, type, scope and tenant fields, which
 * Gson fills from JSON.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * Annotated properties read capitalized JSON keys into camelCase names, unannotated ones need an
 * exact key match, and the Any-typed fields take any JSON shape.
 */
data class TimeSheetConfig(
    var TimeSheetConfigID: Int? = null,
    @SerializedName("ConfigKey") var configKey: String? = null,
    @SerializedName("GroupConfig") var groupConfig: Int? = null,
    @SerializedName("ConfigValue") var configValue: String? = null,
    var ConfigType: Int? = null,
    @SerializedName("SubSystemCode") var subSystemCode: String? = null,
    var OrganizationUnitApplyID: Any? = null,
    var ConfigValueJson: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
