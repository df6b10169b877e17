package com.cyretro.amis.data.entities.process.addprocess

/**
 * Equality and hashing compare every field, including the whole Data list element by element.
 */
data class HeaderResource(
    val Caption: String,
    val ControlType: Int,
    val Data: List<DataHeaderResource>,
    val DataType: String,
    val Editing: Boolean,
    val FieldName: String,
    val IsVisible: Boolean,
    val Width: Int
)
