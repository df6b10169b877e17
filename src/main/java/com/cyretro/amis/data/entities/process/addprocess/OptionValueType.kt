/*
 * Gson-mapped option pairing a nullable "Name" with a nullable integer "Type".
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class OptionValueType(
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Type") var type: Int? = null
)
