package com.cyretro.amis.data.entities.process.addprocess

/**
 * Description and RolePermission are typed Any, so equality depends on their runtime values.
 */
data class DataResourceProcess(
    val Account: String,
    val Action: Int,
    val Description: Any,
    val Id: String,
    val Resource: String,
    val RolePermission: Any
)
