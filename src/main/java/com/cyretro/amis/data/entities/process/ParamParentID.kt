package com.cyretro.amis.data.entities.process

/**
 * The list defaults to null rather than empty, so callers must check for null.
 */
data class ParamParentID(
    var ListOrganizationUnitID: ArrayList<String>? = null
)
