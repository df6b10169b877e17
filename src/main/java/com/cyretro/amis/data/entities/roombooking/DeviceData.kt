/*
 * Describes a device and its quantity; ID and DeviceName map by their exact property names.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
data class DeviceData(
    var ID: Int? = null,
    @SerializedName("Description") var description: String? = null,
    var DeviceName: String? = null,
    @SerializedName("Quantity") var quantity: Int? = null
)
