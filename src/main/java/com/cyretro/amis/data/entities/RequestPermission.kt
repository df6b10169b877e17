package com.cyretro.amis.data.entities

/**
 * The list defaults to null, so callers must handle both null and empty.
 */
data class RequestPermission(
    var Request_Permission: ArrayList<PermissionDetail<DetailPermissionPropose>>? = null
)
