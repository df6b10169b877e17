/*
 * Holds one id and value pair with flags; isChecked is @Transient, so Gson neither writes nor
 * reads it.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
data class FieldValue(
    @SerializedName("Id") var id: Int? = null,
    @SerializedName("Value") var value: String? = null,
    var IsEmpty: Boolean? = null,
    var IsDuplicate: Boolean? = null,

    @Transient
    var isChecked: Boolean = false
)
