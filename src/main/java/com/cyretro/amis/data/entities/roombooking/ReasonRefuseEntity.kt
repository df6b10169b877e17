/*
 * Holds one reason text, read from the key ReasonText.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

class ReasonRefuseEntity(
    @SerializedName("ReasonText") var reasonText: String? = null
)
