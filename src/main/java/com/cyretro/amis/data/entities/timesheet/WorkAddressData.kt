/*
 * Pairs a business location's ID with its name, as Gson reads them.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Both properties are nullable, so a location may arrive with no name.
 */
class WorkAddressData(
    @SerializedName("BusinessLocationID") var businessLocationID: Int? = null,
    @SerializedName("BusinessLocationName") var businessLocationName: String? = null
)
