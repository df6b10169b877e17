package com.cyretro.amis.data.entities.roombooking.add

/**
 * All properties are required and non-null; Description accepts any type.
 */
data class DeviceEntity(
    val CreatedBy: String,
    val CreatedDate: String,
    val Description: Any,
    val DeviceName: String,
    val ID: Int,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val Quantity: Int,
    val TenantID: String
)
