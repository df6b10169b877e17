package com.cyretro.amis.data.entities.process.detailprocess

/**
 * All fields are required; LocationIDName is typed Any, so its type is unchecked.
 */
data class Location (
    val AssetStatusID: Int,
    val EmployeeAMISID: String,
    val LocationID: Int,
    val LocationIDName: Any,
    val Quantity: Int,
    val UsedOrganizationUnitAMISID: String
)
