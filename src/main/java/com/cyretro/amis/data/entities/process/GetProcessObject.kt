package com.cyretro.amis.data.entities.process

/**
 * Both fields are optional and default to null.
 */
data class GetProcessObject(
    var ProcessGroupID: String? = null,
    var KeySearch: String? = null,
)
