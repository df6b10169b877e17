/*
 * Gson-mapped record of one resource process entry.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Unannotated properties use their own names as JSON keys, and the Any fields accept whatever JSON
 * value arrives.
 */
data class DataResourceProcess(
    val Account: String,
    @SerializedName("Action") val action: Int,
    @SerializedName("Description") val description: Any,
    @SerializedName("Id") val id: String,
    val Resource: String,
    val RolePermission: Any
)
