package com.cyretro.amis.data.entities.process.addprocess

/**
 * Both lists default to null rather than being empty, so check them before iterating.
 */
data class ResourceData(
    val ListDataResource: ArrayList<DataResource>? = null,
    val ListHeader: ArrayList<HeaderResource>? = null
)
