/*
 * Holds one asset location record read with Gson. Only LocationID and Quantity get camelCase
 * properties through SerializedName.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
/**
 * LocationIDName is typed Any, so Gson fills it with whatever JSON shape arrives.
 */
data class Location (
    val AssetStatusID: Int,
    val EmployeeAMISID: String,
    @SerializedName("LocationID") val locationID: Int,
    val LocationIDName: Any,
    @SerializedName("Quantity") val quantity: Int,
    val UsedOrganizationUnitAMISID: String
)
