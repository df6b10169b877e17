/*
 * Holds a resource record read from JSON by Gson, pairing its Config list with Data entries of
 * InputConfig plus creator, modifier and tenant fields.
 */
package com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

data class ResourceByIdEntity(
    val Config: List<Config>,
    @SerializedName("CreatedBy") val createdBy: String,
    val CreatedByFullName: String,
    val CreatedByUserID: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("Data") val data: ArrayList<InputConfig>,
    val JsonConfigID: String,
    val JsonDataID: String,
    @SerializedName("ModifiedBy") val modifiedBy: String,
    val ModifiedByFullName: String,
    val ModifiedByUserID: String,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("TenantID") val tenantID: String
)
