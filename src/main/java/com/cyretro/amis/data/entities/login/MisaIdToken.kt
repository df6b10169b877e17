package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

/**
 * The vendor-ID token of the signed-in user, used by the points module; refreshToken gets a new
 * one when it runs out.
 */
class MisaIdToken(
    @SerializedName("AccessToken") var accessToken: String? = null,
    @SerializedName("RefreshToken") var refreshToken: String? = null
)
