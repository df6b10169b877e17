/*
 * Pairs a send-type code with a token, mapped to JSON by Gson.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class ResendOTPEntity(
    @SerializedName("SendType") var sendType: Int? = null,
    @SerializedName("Token") var token: String? = null
)
