package com.cyretro.amis.data.entities.salary

/**
 * Same four nullable fields as CompositionDefaultConfig. Each stays null when no value is set.
 */
data class ConfigNumber(
    var NumberOfDecimal: Int? = null,
    var NegativeNumberDisplay: Int? = null,
    var DecimalSeparatorCharacter: Int? = null,
    var ThousandsSeparatorCharacter: Int? = null
)
