package com.cyretro.amis.data.entities

/**
 * PersonnelChart is non-null and has no default, so callers must always supply it.
 */
data class DetailPermissionHR(
    var PersonnelChart: String
)
