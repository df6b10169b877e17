/*
 * Carries one deadline setting that Gson reads from and writes to JSON; every property is nullable
 * and defaults to null.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * InputDate, InputHour and InputMinute have no SerializedName, so Gson uses those property names
 * as the JSON keys.
 */
data class DeadLines(
    @SerializedName("InputCode") var inputCode: String? = null,
    var InputDate: Int? = null,
    var InputHour: Int? = null,
    var InputMinute: Int? = null,
    @SerializedName("IsAllowChange") var isAllowChange: Boolean? = null
)
