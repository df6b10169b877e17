/*
 * Same four nullable number-format fields as CompositionDefaultConfig, with only
 * negativeNumberDisplay given an explicit @SerializedName.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
data class ConfigNumber(
    var NumberOfDecimal: Int? = null,
    @SerializedName("NegativeNumberDisplay") var negativeNumberDisplay: Int? = null,
    var DecimalSeparatorCharacter: Int? = null,
    var ThousandsSeparatorCharacter: Int? = null
)
