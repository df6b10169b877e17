package com.cyretro.amis.data.entities.process.addprocess

/**
 * OptionID is an Int here, unlike the String OptionID in Data.
 */
data class DataHeaderResource(
    val OptionID: Int,
    val OptionInputName: String
)
