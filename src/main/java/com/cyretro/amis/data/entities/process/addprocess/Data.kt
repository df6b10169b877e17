package com.cyretro.amis.data.entities.process.addprocess

/**
 * Data-class equality compares all three fields, including SortOrder.
 */
data class Data(
    val OptionID: String,
    val OptionInputName: String,
    val SortOrder: Int
)
