/*
 * Holds a birthday card's id and sender name; the property is named ID.
 */
package com.cyretro.amis.data.entities.gift

import com.google.gson.annotations.SerializedName

class BirthdayCardEntity(
    @SerializedName("ID") var ID: String? = null,
    @SerializedName("SenderName") var senderName: String? = null
)
