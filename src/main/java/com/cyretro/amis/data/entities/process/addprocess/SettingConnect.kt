package com.cyretro.amis.data.entities.process.addprocess

/**
 * IsMap's backing field is transient, so serializers that honour transient fields skip it.
 */
data class SettingConnect(
    var InputCodeMap: String? = null,
    var IsAllow: Boolean? = null,
    var IsMaster: Boolean? = null,
    var ResourceCode: String? = null,
    var SettingType: Int? = null,
    @Transient
    var IsMap: Boolean? = null
)
