package com.cyretro.amis.data.entities

/**
 * PermissionDetail has no default and is non-null, so construction always needs a value.
 */
data class Role(
    var PermissionDetail: DetailPermission
)
