/*
 * Connection setting read from JSON by Gson, with every property nullable and null by default.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * isMap compiles to a transient field, so Gson skips it when reading and writing, even though it
 * has a SerializedName.
 */
data class SettingConnect(
    @SerializedName("InputCodeMap") var inputCodeMap: String? = null,
    var IsAllow: Boolean? = null,
    @SerializedName("IsMaster") var isMaster: Boolean? = null,
    var ResourceCode: String? = null,
    var SettingType: Int? = null,
    @Transient
    @SerializedName("IsMap") var isMap: Boolean? = null
)
