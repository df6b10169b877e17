package com.cyretro.amis.data.entities.roombooking

/**
 * isChecked has a transient backing field, so serializers that honor the modifier skip it.
 */
data class FieldValue(
    var Id: Int? = null,
    var Value: String? = null,
    var IsEmpty: Boolean? = null,
    var IsDuplicate: Boolean? = null,

    @Transient
    var isChecked: Boolean = false
)
