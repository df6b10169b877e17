package com.cyretro.amis.data.entities.process

/**
 * Every field is nullable and defaults to null, so any can be omitted.
 */
data class ParamChangeTitle(
    var ID: Int? = null,
    var Title: String? = null,
    var TitleTemplate: String? = null
)
