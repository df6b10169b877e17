package com.cyretro.amis.data.entities.process.addprocess

/**
 * Equality covers all three fields; equal OptionIDs with different SortOrder compare unequal.
 */
data class DataSelectTable(
    val OptionID: String,
    val OptionInputName: String,
    val SortOrder: Int
)
