package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

/**
 * The sign-in token sent back to the server for the steps after the password (OTP, another way, tenant).
 */
class TokenEntity(
    @SerializedName("Token") var token: String? = null
)
