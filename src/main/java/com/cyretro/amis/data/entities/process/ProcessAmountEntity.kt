package com.cyretro.amis.data.entities.process

/**
 * Total and PageData are set independently and either may be null.
 */
data class ProcessAmountEntity(
    var Total: Int? = null,
    var PageData: ArrayList<ProcessEntity>? = null
)
