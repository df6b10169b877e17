/*
 * Holds one nullable status code, mapped from the JSON key Status.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
data class FieldNameAndValue(
    @SerializedName("Status") var status: Int? = null
)
