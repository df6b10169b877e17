package com.cyretro.amis.data.entities.process.addprocess

/**
 * Only ID is numeric; the other identifiers are strings, and every field defaults to null.
 */
data class ValueDataAny(
    var ID: Int? = null,
    var UserID: String? = null,
    var OptionID: String? = null,
    var OrganizationUnitID: String? = null,
    var JobPositionID: String? = null
)
