/*
 * Gson maps one device record: audit stamps, name, description, quantity and tenant.
 */
package com.cyretro.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName
data class DeviceEntity(
    @SerializedName("CreatedBy") val createdBy: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("Description") val description: Any,
    @SerializedName("DeviceName") val deviceName: String,
    val ID: Int,
    @SerializedName("ModifiedBy") val modifiedBy: String,
    @SerializedName("ModifiedDate") val modifiedDate: String,
    @SerializedName("Quantity") val quantity: Int,
    @SerializedName("TenantID") val tenantID: String
)
