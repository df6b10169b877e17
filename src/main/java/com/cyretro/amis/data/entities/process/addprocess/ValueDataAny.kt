/*
 * Identifier bundle for a selected value, where Gson maps the capitalized JSON keys onto
 * camel-case properties.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Only ID is numeric, and its name already matches its JSON key; the other identifiers are
 * strings.
 */
data class ValueDataAny(
    var ID: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null
)
