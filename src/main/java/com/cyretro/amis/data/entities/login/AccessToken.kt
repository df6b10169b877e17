package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

/**
 * The access token handed out at sign-in.
 */
class AccessToken(
    @SerializedName("Token") var token: String? = null
)
