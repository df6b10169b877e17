package com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid

/**
 * IsRequired, IsShowDescription and IsSystem are Any, not Boolean; check their runtime type before
 * using them as flags.
 */
data class Config(
    val ControlName: String,
    val DataType: Int,
    val DataTypeMap: List<Int>,
    val DataTypeSetting: DataTypeSetting,
    val InputCode: String,
    val InputConfigName: String,
    val InputName: String,
    val IsAllowChange: Boolean,
    val IsMaster: Boolean,
    val IsRecentData: Boolean,
    val IsRequired: Any,
    val IsShowDescription: Any,
    val IsShowValueDefault: Boolean,
    val IsSystem: Any,
    val ProcessStepID: String,
    val SortOrder: Int,
    val State: Int
)
