package com.cyretro.amis.data.entities

/**
 * Every field defaults to null, so readers must handle missing values.
 */
data class DataCustom(
    var FieldName: String? = null,
    var DisplayField: String? = null,
    var Value : String? = null,
)
