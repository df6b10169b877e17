package com.cyretro.amis.data.entities.process.addprocess

/**
 * ListData is non-null with no default, so every construction must supply a list.
 */
data class Value(
    val ListData: List<Data>,
)
