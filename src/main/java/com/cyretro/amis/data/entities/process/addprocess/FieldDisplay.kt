/*
 * Wraps a single InputCode string, which Gson maps to the JSON key InputCode.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class FieldDisplay(
    @SerializedName("InputCode") var inputCode: String? = null
)
