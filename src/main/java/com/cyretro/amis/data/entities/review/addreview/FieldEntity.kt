package com.cyretro.amis.data.entities.review.addreview

/**
 * Every property defaults to null, and a null IsRequired is distinct from false.
 */
data class FieldEntity(
    val Caption: String? = null,
    val FieldName: String? = null,
    val IsRequired: Boolean? = null,
    val TypeControl: Int? = null
)
